// Stand-in for the maker's UI library (not available): a modal dialog shown over a component; the
// content closes it through hideDiag, handing back a result.
package com.mitavio.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * R is the result type, C the content component. showInternalDiag blocks until the dialog is
 * hidden and returns the result given to hideDiag (null when closed without one).
 */
public class NInternalDiag<R, C extends JComponent> {

    private static final String CLIENT_KEY = NInternalDiag.class.getName();

    private final String title;
    private final Icon icon;
    private final C content;
    private final List<NInternalDiagListener> listeners = new ArrayList<NInternalDiagListener>();
    private JDialog dialog;
    private R result;
    private boolean closedByUser = false;

    public NInternalDiag(String title, Icon icon, C content) {
        this.title = title;
        this.icon = icon;
        this.content = content;
    }

    /** The showing dialog whose content is comp or one of comp's ancestors, or null. */
    public static NInternalDiag findNInternalDiag(Component comp) {
        for (Component c = comp; c != null; c = c.getParent()) {
            if (c instanceof JComponent) {
                Object d = ((JComponent) c).getClientProperty(CLIENT_KEY);
                if (d instanceof NInternalDiag) {
                    return (NInternalDiag) d;
                }
            }
        }
        return null;
    }

    public void addNInternalDiagListener(NInternalDiagListener l) {
        listeners.add(l);
    }

    /**
     * Shows the content in a modal dialog centred over parent, with margin pixels of padding, and
     * waits until it is hidden. The dialog is at least two thirds the size of parent's window.
     */
    public R showInternalDiag(JComponent parent, int margin) {
        Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        dialog = new JDialog(owner, title, JDialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        if (icon instanceof javax.swing.ImageIcon) {
            dialog.setIconImage(((javax.swing.ImageIcon) icon).getImage());
        }
        JComponent pane = (JComponent) dialog.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.setBorder(javax.swing.BorderFactory.createEmptyBorder(margin, margin, margin, margin));
        pane.add(content, BorderLayout.CENTER);
        pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                "nInternalDiagClose");
        pane.getActionMap().put("nInternalDiagClose", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                userClose();
            }
        });
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                for (NInternalDiagListener l : new ArrayList<NInternalDiagListener>(listeners)) {
                    l.onShowingDone(NInternalDiag.this);
                }
            }

            @Override
            public void windowClosing(WindowEvent e) {
                userClose();
            }
        });
        result = null;
        closedByUser = false;
        content.putClientProperty(CLIENT_KEY, this);
        // Content without a preferred size of its own (an image area laid out by hand) would
        // collapse: the dialog takes at least two thirds of the parent window (of the screen
        // without one), and more only when the content asks for it.
        Dimension area = owner != null ? owner.getSize() : Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = pane.getPreferredSize();
        pane.setPreferredSize(new Dimension(Math.max(size.width, area.width * 2 / 3),
                Math.max(size.height, area.height * 2 / 3)));
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        // Modal: returns once hidden.
        return result;
    }

    private void userClose() {
        if (dialog == null || !dialog.isVisible()) {
            return;
        }
        closedByUser = true;
        for (NInternalDiagListener l : new ArrayList<NInternalDiagListener>(listeners)) {
            l.onClosing(this);
        }
        // A listener may already have hidden the dialog with a result.
        hideDiag(result);
    }

    /** Hides the dialog without a result. */
    public void hideDiag() {
        hideDiag(null);
    }

    /** Hides the dialog; showInternalDiag returns r. Calling it again when hidden does nothing. */
    public void hideDiag(R r) {
        if (dialog == null || !dialog.isVisible()) {
            return;
        }
        result = r;
        JDialog d = dialog;
        d.setVisible(false);
        d.getContentPane().remove(content);
        d.dispose();
        if (closedByUser) {
            for (NInternalDiagListener l : new ArrayList<NInternalDiagListener>(listeners)) {
                l.onClosed(this);
            }
        }
        content.putClientProperty(CLIENT_KEY, null);
    }
}
