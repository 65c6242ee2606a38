/*
 * Stand-in for the maker's wizard library (not available): one page of a Wizard. The page itself
 * is the Swing component that implements this interface.
 */
package com.mitavio.wizard;

public interface GuideStep {

    /**
     * Called once, when the wizard reaches this step for the first time (before its first onShow).
     */
    void initGuide(Wizard wizard);

    /**
     * Called when the user presses next (or finish on the last step); false keeps the step shown.
     */
    boolean onNext();

    /**
     * Called when the user presses back; false keeps the step shown.
     */
    boolean onBack();

    /**
     * Called each time the step becomes the shown step.
     */
    void onShow();

    /**
     * Short name shown in the wizard's step guide; also the name getCustomized*Step refer to.
     */
    String getGuideStepName();

    /**
     * Title shown above the step.
     */
    String getGuideStepTitle();

    /**
     * Whether the next (or finish) button is enabled.
     */
    boolean forwardable();

    /**
     * Whether the back button is enabled.
     */
    boolean backwardable();

    /**
     * Guide step name of the step that next goes to, or null for the following step.
     */
    String getCustomizedNextStep();

    /**
     * Guide step name of the step that back goes to, or null for the preceding step.
     */
    String getCustomizedBackStep();
}
