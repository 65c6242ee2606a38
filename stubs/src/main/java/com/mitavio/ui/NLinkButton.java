// Stand-in for the maker's UI library (not available): a button drawn like a hyperlink.
package com.mitavio.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.JButton;

/** A flat button with no border or background, link-coloured text and a hand cursor. */
public class NLinkButton extends JButton {

    public NLinkButton() {
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setOpaque(false);
        setMargin(new Insets(1, 2, 1, 2));
        setForeground(new Color(0x1F, 0x4E, 0x9A));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
