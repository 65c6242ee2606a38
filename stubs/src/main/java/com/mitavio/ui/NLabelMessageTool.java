// Stand-in for the maker's UI library (not available): shows status messages in a label.
package com.mitavio.ui;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.UIManager;

public class NLabelMessageTool {

    public static final Color ERROR_COLOR = new Color(0xCC, 0x00, 0x00);
    public static final Color GOOD_NEWS_COLOR = new Color(0x00, 0x80, 0x00);
    public static final Color INFO_COLOR = new Color(0x1F, 0x4E, 0x9A);

    private NLabelMessageTool() {
    }

    private static void show(JLabel label, String msg, Color color) {
        label.setForeground(color);
        label.setText(msg);
        label.setToolTipText(msg == null || msg.isEmpty() ? null : msg);
    }

    public static void errorMessage(JLabel label, String msg) {
        show(label, msg, ERROR_COLOR);
    }

    /** Error with a numeric code: shown as "reason (code)". */
    public static void errorMessage(JLabel label, int code, String reason) {
        show(label, (reason == null ? "" : reason) + " (" + code + ")", ERROR_COLOR);
    }

    public static void goodNewsMessage(JLabel label, String msg) {
        show(label, msg, GOOD_NEWS_COLOR);
    }

    public static void infoMessage(JLabel label, String msg) {
        show(label, msg, INFO_COLOR);
    }

    public static void plainMessage(JLabel label, String msg) {
        Color c = UIManager.getColor("Label.foreground");
        show(label, msg, c == null ? Color.BLACK : c);
    }

    public static void emptyMessage(JLabel label) {
        plainMessage(label, "");
    }
}
