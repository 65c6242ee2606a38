/*
 * Stand-in for the maker's wizard library (not available): told of step changes, of cancelling
 * (asked, confirmed or withdrawn) and of finishing.
 */
package com.mitavio.wizard;

public interface WizardListener {

    /**
     * The user pressed cancel; the wizard now asks for confirmation.
     */
    void onUserCanceling(WizardEvent e);

    /**
     * The user confirmed cancelling.
     */
    void onUserCanceled(WizardEvent e);

    /**
     * The user withdrew the cancel; the wizard stays on its step.
     */
    void onUserNotCancelling(WizardEvent e);

    /**
     * The last step accepted finish.
     */
    void onFinished();

    /**
     * Another step is now shown.
     */
    void onStepChanged(WizardEvent e);
}
