// Stand-in for the maker's UI library (not available): a clickable, hyperlink-like label.
package com.mitavio.ui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/** A label that shows a hand cursor and fires an ActionEvent when clicked with the left button. */
public class JLinkLabel extends JLabel {

    private final EventListenerList actionListeners = new EventListenerList();

    public JLinkLabel() {
        this("");
    }

    public JLinkLabel(String text) {
        super(text);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (isEnabled() && SwingUtilities.isLeftMouseButton(e)) {
                    fireAction();
                }
            }
        });
    }

    public void addActionListener(ActionListener l) {
        actionListeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        actionListeners.remove(ActionListener.class, l);
    }

    protected void fireAction() {
        ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText());
        for (ActionListener l : actionListeners.getListeners(ActionListener.class)) {
            l.actionPerformed(evt);
        }
    }
}
