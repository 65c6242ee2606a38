// Stand-in for the maker's UI library (not available): a small spinning busy indicator.
package com.mitavio.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Draws twelve spokes, one of them highlighted, and moves the highlight while indeterminate. The
 * animation advances only while the panel is displayable.
 */
public class NProcessingPanel extends JPanel {

    private static final int SPOKES = 12;
    private boolean indeterminate = false;
    private int frame = 0;
    private final Timer timer;

    public NProcessingPanel() {
        setOpaque(false);
        setPreferredSize(new Dimension(16, 16));
        timer = new Timer(80, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isDisplayable()) {
                    frame = (frame + 1) % SPOKES;
                    repaint();
                } else {
                    timer.stop();
                }
            }
        });
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if (indeterminate) {
            timer.start();
        } else {
            timer.stop();
        }
        repaint();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (indeterminate) {
            timer.start();
        }
    }

    @Override
    public void removeNotify() {
        timer.stop();
        super.removeNotify();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!indeterminate) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            g2.dispose();
            return;
        }
        double r = size / 2.0;
        g2.translate(getWidth() / 2.0, getHeight() / 2.0);
        g2.setStroke(new BasicStroke(Math.max(1f, size / 10f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (int i = 0; i < SPOKES; i++) {
            int age = (frame - i + SPOKES) % SPOKES;
            int alpha = Math.max(40, 255 - age * 20);
            g2.setColor(new Color(80, 80, 80, alpha));
            double a = 2 * Math.PI * i / SPOKES;
            g2.drawLine((int) Math.round(Math.cos(a) * r * 0.45), (int) Math.round(Math.sin(a) * r * 0.45),
                    (int) Math.round(Math.cos(a) * r * 0.9), (int) Math.round(Math.sin(a) * r * 0.9));
        }
        g2.dispose();
    }
}
