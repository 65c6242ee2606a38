// Stand-in for the maker's UI library (not available): a centred failure / empty-state message.
package com.mitavio.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/** Shows one label (icon and text) in the middle of the panel. */
public class FailureInfoPanel extends JPanel {

    private final JLabel infoLabel = new JLabel();

    public FailureInfoPanel() {
        super(new GridBagLayout());
        setOpaque(false);
        infoLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
        infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        infoLabel.setIconTextGap(8);
        add(infoLabel);
    }

    public void setFailedInfo(String info) {
        infoLabel.setText(info);
    }

    /** Shows the message followed by the error code, as "msg (code)". */
    public void setFailedInfo(String msg, int code) {
        infoLabel.setText((msg == null ? "" : msg) + " (" + code + ")");
    }

    public JLabel getInfoLabel() {
        return infoLabel;
    }

    public void setIcon(Icon icon) {
        infoLabel.setIcon(icon);
    }

    public void setInfoFont(Font font) {
        infoLabel.setFont(font);
    }

    public void setInfoForegroundColor(Color color) {
        infoLabel.setForeground(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        infoLabel.setEnabled(enabled);
    }
}
