package com.mitavio.usm.client.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Bar for the operation buttons at the foot of a dialog: a light vertical gradient with a line
 * along its top edge. Callers lay out their buttons on it with any layout manager.
 */
public class BackgroundedOpToolBar extends JPanel {

    private Color topColor = new Color(0xf4, 0xf6, 0xf9);
    private Color bottomColor = new Color(0xdd, 0xe3, 0xeb);
    private Color lineColor = new Color(0xb8, 0xc2, 0xcf);

    public BackgroundedOpToolBar() {
        setOpaque(true);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            g2d.setPaint(new GradientPaint(0, 0, topColor, 0, getHeight(), bottomColor));
            g2d.fillRect(0, 0, getWidth(), getHeight());
            g2d.setColor(lineColor);
            g2d.drawLine(0, 0, getWidth(), 0);
        } finally {
            g2d.dispose();
        }
    }
}
