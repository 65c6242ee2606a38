// Stand-in for the maker's UI library (not available): shows status messages in a label.
package com.mitavio.ui;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.UIManager;

public class NLabelMessageTool {

    public static final Color ERROR_COLOR = new Color(0xCC, 0x00, 0x00);
    private static final Color GOOD_NEWS_COLOR = new Color(0x00, 0x80, 0x00);
    private static final Color INFO_COLOR = new Color(0x1F, 0x4E, 0x9A);
    private static final Color WARNING_COLOR = new Color(0xC0, 0x70, 0x00);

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
        show(label, msg, getPlainColor());
    }

    public static void warningMessage(JLabel label, String msg) {
        show(label, msg, WARNING_COLOR);
    }

    public static void emptyMessage(JLabel label) {
        plainMessage(label, "");
    }

    public static Color getErrorColor() {
        return ERROR_COLOR;
    }

    public static Color getGoodNewsColor() {
        return GOOD_NEWS_COLOR;
    }

    public static Color getWarningColor() {
        return WARNING_COLOR;
    }

    public static Color getPlainColor() {
        Color c = UIManager.getColor("Label.foreground");
        return c == null ? Color.BLACK : c;
    }
}
