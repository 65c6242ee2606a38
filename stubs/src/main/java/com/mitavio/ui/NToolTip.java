// Stand-in for the maker's UI library (not available): a tooltip attached to a component.
package com.mitavio.ui;

import javax.swing.JComponent;

public class NToolTip {

    private final JComponent comp;
    private final String text;

    private NToolTip(JComponent comp, String text) {
        this.comp = comp;
        this.text = text;
        comp.setToolTipText(text);
    }

    /** Gives the component the tooltip text and returns a handle that can hide or show it again. */
    public static NToolTip attach(JComponent comp, String text) {
        return new NToolTip(comp, text);
    }

    /** Shows the tooltip again after disableMe. */
    public void enableMe() {
        comp.setToolTipText(text);
    }

    /** Stops showing the tooltip; the text is kept for enableMe. */
    public void disableMe() {
        comp.setToolTipText(null);
    }
}
