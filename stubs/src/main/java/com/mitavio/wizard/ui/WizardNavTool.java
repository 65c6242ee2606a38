/*
 * Stand-in for the maker's wizard library (not available): the navigation tool bar of a Wizard,
 * with the back, next/finish and cancel buttons.
 */
package com.mitavio.wizard.ui;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class WizardNavTool extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JButton backBtn = new JButton("< 上一步");
    private final JButton nextBtn = new JButton("下一步 >");
    private final JButton cancelBtn = new JButton("取消");
    private WizardTheme theme;

    public WizardNavTool(WizardTheme theme) {
        super(new FlowLayout(FlowLayout.RIGHT, 8, 8));
        this.theme = theme;
        setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, getBackground().darker()));
        add(backBtn);
        add(nextBtn);
        add(cancelBtn);
    }

    public JButton getBackButton() {
        return backBtn;
    }

    public JButton getNextButton() {
        return nextBtn;
    }

    public JButton getCancelButton() {
        return cancelBtn;
    }

    public void setTheme(WizardTheme theme) {
        this.theme = theme;
        repaint();
    }

    /**
     * Enables or disables the cancel button, e.g. while a step runs work that must not be broken
     * off.
     */
    public void setCanelEnable(boolean enable) {
        cancelBtn.setEnabled(enable);
    }

    /**
     * Shows the next button as "finish" on the last step.
     */
    public void setLastStep(boolean last) {
        nextBtn.setText(last ? "完成" : "下一步 >");
    }

    @Override
    protected void paintComponent(Graphics g) {
        WizardDrawer drawer = theme == null ? null : theme.getNavToolBarBG();
        if (drawer == null) {
            super.paintComponent(g);
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            drawer.draw(g2, getWidth(), getHeight());
        } finally {
            g2.dispose();
        }
    }
}
