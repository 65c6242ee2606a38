// Stand-in for the maker's UI library (not available): a panel that paints an image scaled to fit.
package com.mitavio.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The image is drawn centred and scaled down (never up) to keep its aspect ratio. A new image fades
 * in over the waiting time, in milliseconds; with 0 it appears at once.
 */
public class NImagePanel extends JPanel {

    private Image image;
    private int waitingTime = 300;
    private float alpha = 1f;
    private long fadeStart;
    private final Timer fadeTimer;

    public NImagePanel() {
        setOpaque(false);
        fadeTimer = new Timer(30, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                long elapsed = System.currentTimeMillis() - fadeStart;
                alpha = waitingTime <= 0 ? 1f : Math.min(1f, elapsed / (float) waitingTime);
                if (alpha >= 1f) {
                    fadeTimer.stop();
                }
                repaint();
            }
        });
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
        if (waitingTime > 0 && image != null && isShowing()) {
            alpha = 0f;
            fadeStart = System.currentTimeMillis();
            fadeTimer.restart();
        } else {
            fadeTimer.stop();
            alpha = 1f;
        }
        repaint();
    }

    public void setWaitingTime(int waitingTime) {
        this.waitingTime = waitingTime;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image == null) {
            return;
        }
        int iw = image.getWidth(this);
        int ih = image.getHeight(this);
        if (iw <= 0 || ih <= 0) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        double scale = Math.min(1.0, Math.min(w / (double) iw, h / (double) ih));
        int dw = (int) Math.round(iw * scale);
        int dh = (int) Math.round(ih * scale);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        g2.drawImage(image, (w - dw) / 2, (h - dh) / 2, dw, dh, this);
        g2.dispose();
    }
}
