// Stand-in for the maker's UI library (not available): a tooltip attached to a component.
package com.mitavio.ui;

import javax.swing.JComponent;

public class NToolTip {

    private final JComponent comp;
    private String text;

    private NToolTip(JComponent comp, String text) {
        this.comp = comp;
        setText(text);
    }

    /** Gives the component the tooltip text and returns a handle that can change or remove it. */
    public static NToolTip attach(JComponent comp, String text) {
        return new NToolTip(comp, text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        comp.setToolTipText(text);
    }

    /** Shows the tooltip again after disableMe. */
    public void enableMe() {
        comp.setToolTipText(text);
    }

    /** Stops showing the tooltip; the text is kept for enableMe. */
    public void disableMe() {
        comp.setToolTipText(null);
    }

    public JComponent getComponent() {
        return comp;
    }
}
