// Stand-in for the maker's UI library (not available): dialog and small component helpers.
package com.mitavio.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

public class UIUtilities {

    private UIUtilities() {
    }

    public static void errorDlg(Component parent, String msg) {
        errorDlg(parent, UIManager.getString("OptionPane.messageDialogTitle"), msg);
    }

    public static void errorDlg(Component parent, String title, String msg) {
        JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void warningDlg(Component parent, String msg) {
        warningDlg(parent, UIManager.getString("OptionPane.messageDialogTitle"), msg);
    }

    public static void warningDlg(Component parent, String title, String msg) {
        JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.WARNING_MESSAGE);
    }

    public static void infoDlg(Component parent, String title, String msg) {
        JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Asks a yes/no question with the given button texts; true when the yes button is chosen.
     * defaultYes decides which button has the initial focus.
     */
    public static boolean yesNoDlg(Component parent, String title, String msg, String yesText, String noText,
            boolean defaultYes) {
        Object[] options = {yesText, noText};
        int ret = JOptionPane.showOptionDialog(parent, msg, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, defaultYes ? yesText : noText);
        return ret == 0;
    }

    /** Centres a window over its owner, or over the screen when it has none. */
    public static void centerFrame(Window w) {
        Window owner = w.getOwner();
        if (owner != null && owner.isShowing()) {
            w.setLocationRelativeTo(owner);
            return;
        }
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle b = w.getBounds();
        w.setLocation(Math.max(0, (screen.width - b.width) / 2), Math.max(0, (screen.height - b.height) / 2));
    }

    public static boolean isLeftDoubleClick(MouseEvent evt) {
        return SwingUtilities.isLeftMouseButton(evt) && evt.getClickCount() == 2;
    }

    /** Turns a text component into a read-only, borderless, transparent label look-alike. */
    public static void makeItLikeLabel(JTextComponent txt) {
        txt.setEditable(false);
        txt.setOpaque(false);
        txt.setBorder(BorderFactory.createEmptyBorder());
        txt.setBackground(new Color(0, 0, 0, 0));
        Color fg = UIManager.getColor("Label.foreground");
        if (fg != null) {
            txt.setForeground(fg);
        }
    }

    public static void setTableColumnPreferSize(JTable table, int column, int width) {
        TableColumn col = table.getColumnModel().getColumn(column);
        col.setPreferredWidth(width);
    }
}
