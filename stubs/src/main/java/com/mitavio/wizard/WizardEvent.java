/*
 * Stand-in for the maker's wizard library (not available): the event passed to WizardListener;
 * its source is the Wizard.
 */
package com.mitavio.wizard;

import java.util.EventObject;

public class WizardEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public WizardEvent(Wizard source) {
        super(source);
    }
}
