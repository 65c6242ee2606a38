// Stand-in for the maker's UI library (not available): a clickable, hyperlink-like label.
package com.mitavio.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * A label that shows a hand cursor and fires an ActionEvent when clicked with the left button.
 * While the mouse is over it the text takes the active colour, while pressed the click colour
 * (when set).
 */
public class JLinkLabel extends JLabel {

    private final EventListenerList actionListeners = new EventListenerList();
    private Color activeColor;
    private Color clickColor;
    private Color normalColor;
    private boolean hovering;

    public JLinkLabel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (isEnabled() && SwingUtilities.isLeftMouseButton(e)) {
                    fireAction();
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                hovering = true;
                showColor(activeColor);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hovering = false;
                showColor(null);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                showColor(clickColor);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showColor(hovering ? activeColor : null);
            }
        });
    }

    /** Shows c, or the normal colour when c is null. */
    private void showColor(Color c) {
        if (!isEnabled()) {
            return;
        }
        if (normalColor == null) {
            normalColor = getForeground();
        }
        super.setForeground(c != null ? c : normalColor);
    }

    @Override
    public void setForeground(Color fg) {
        normalColor = fg;
        super.setForeground(fg);
    }

    public void setActiveColor(Color activeColor) {
        this.activeColor = activeColor;
    }

    public void setClickColor(Color clickColor) {
        this.clickColor = clickColor;
    }

    public void addActionListener(ActionListener l) {
        actionListeners.add(ActionListener.class, l);
    }

    private void fireAction() {
        ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText());
        for (ActionListener l : actionListeners.getListeners(ActionListener.class)) {
            l.actionPerformed(evt);
        }
    }
}
