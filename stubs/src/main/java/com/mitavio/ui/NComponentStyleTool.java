// Stand-in for the maker's UI library (not available): colours a component for its meaning.
package com.mitavio.ui;

import java.awt.Color;

import javax.swing.JComponent;

public class NComponentStyleTool {

    private NComponentStyleTool() {
    }

    /** For actions that destroy or revoke something: red text. */
    public static void errorStyle(JComponent c) {
        c.setForeground(new Color(0xB0, 0x10, 0x10));
    }

    /** For confirming / positive actions: green text. */
    public static void goodNewsStyle(JComponent c) {
        c.setForeground(new Color(0x10, 0x70, 0x10));
    }
}
