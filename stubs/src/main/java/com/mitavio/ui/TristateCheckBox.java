// Stand-in for the maker's UI library (not available): a check box with a third, partial state.
package com.mitavio.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

/**
 * setSelected(true/false) gives CHECKED/UNCHECKED; PARTIAL draws the unchecked box with a bar in it
 * and reports isSelected() false.
 */
public class TristateCheckBox extends JCheckBox {

    public enum State {
        CHECKED, UNCHECKED, PARTIAL
    }

    private boolean partial = false;

    public TristateCheckBox() {
        setIcon(new PartialIcon());
    }

    public void setState(State state) {
        if (state == State.PARTIAL) {
            super.setSelected(false);
            partial = true;
            repaint();
        } else {
            partial = false;
            super.setSelected(state == State.CHECKED);
            repaint();
        }
    }

    @Override
    public void setSelected(boolean b) {
        partial = false;
        super.setSelected(b);
        repaint();
    }

    /** Paints the look and feel's check box icon, plus a bar when partial. */
    private class PartialIcon implements Icon {

        private Icon base() {
            return UIManager.getIcon("CheckBox.icon");
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Icon b = base();
            if (b != null) {
                b.paintIcon(c, g, x, y);
            }
            if (partial) {
                int w = getIconWidth();
                int h = getIconHeight();
                g.setColor(isEnabled() ? new Color(0x33, 0x33, 0x33) : Color.GRAY);
                g.fillRect(x + w / 4, y + h / 2 - 1, w - w / 2, 3);
            }
        }

        public int getIconWidth() {
            Icon b = base();
            return b != null ? b.getIconWidth() : 13;
        }

        public int getIconHeight() {
            Icon b = base();
            return b != null ? b.getIconHeight() : 13;
        }
    }
}
