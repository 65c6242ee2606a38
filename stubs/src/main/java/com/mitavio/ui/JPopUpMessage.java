// Stand-in for the maker's UI library (not available): shows a component in a popup near another.
package com.mitavio.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class JPopUpMessage {

    private JPopUpMessage() {
    }

    /**
     * Shows content with a title in a popup just below the invoker, moved by (dx, dy). The popup
     * closes when the user clicks elsewhere.
     */
    public static JPopupMenu showPopUpMessage(JComponent content, Component invoker, String title, int dx, int dy) {
        JPopupMenu popup = new JPopupMenu();
        JPanel panel = new JPanel(new BorderLayout(0, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(4, 6, 6, 6));
        if (title != null) {
            JLabel t = new JLabel(title);
            t.setFont(t.getFont().deriveFont(java.awt.Font.BOLD));
            panel.add(t, BorderLayout.NORTH);
        }
        panel.add(content, BorderLayout.CENTER);
        popup.add(panel);
        popup.show(invoker, dx, invoker.getHeight() + dy);
        return popup;
    }
}
