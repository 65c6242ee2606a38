// Stand-in for the maker's UI library (not available): a centred busy indicator with a prompt.
package com.mitavio.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class WaitingPanel extends JPanel {

    private final NProcessingPanel processing = new NProcessingPanel();
    private final JLabel promptLabel = new JLabel("\u8bf7\u7a0d\u5019...");

    public WaitingPanel() {
        super(new GridBagLayout());
        setOpaque(false);
        processing.setPreferredSize(new Dimension(32, 32));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        add(processing, c);
        c.gridy = 1;
        c.insets = new Insets(6, 0, 0, 0);
        add(promptLabel, c);
    }

    public void setIndeterminate(boolean indeterminate) {
        processing.setIndeterminate(indeterminate);
    }

    public void setPrompt(String prompt) {
        promptLabel.setText(prompt);
    }

    public JLabel getPromptLabel() {
        return promptLabel;
    }
}
