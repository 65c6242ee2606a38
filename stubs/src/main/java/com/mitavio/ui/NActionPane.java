// Stand-in for the maker's UI library (not available): a dialog's bottom bar with a busy indicator,
// a message label and the action buttons.
package com.mitavio.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The busy indicator and message label sit on the left; every component added to the pane goes to
 * the button row on the right, in the order added.
 */
public class NActionPane extends JPanel {

    private final NProcessingPanel waitingProcess = new NProcessingPanel();
    private final JLabel msgLabel = new JLabel();
    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
    private boolean building = true;

    public NActionPane() {
        super(new BorderLayout(6, 0));
        setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
        JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        left.setOpaque(false);
        buttonPanel.setOpaque(false);
        waitingProcess.setVisible(false);
        left.add(waitingProcess);
        left.add(msgLabel);
        add(left, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.EAST);
        building = false;
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (building) {
            super.addImpl(comp, constraints, index);
        } else {
            buttonPanel.add(comp, index);
            buttonPanel.revalidate();
        }
    }

    public JLabel getMsgLabel() {
        return msgLabel;
    }

    public NProcessingPanel getWaitingProcess() {
        return waitingProcess;
    }
}
