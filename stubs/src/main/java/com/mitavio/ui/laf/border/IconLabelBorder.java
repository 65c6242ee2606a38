// Stand-in for the maker's UI library (not available): a border with an icon + title strip at the
// top and a thin outline.
package com.mitavio.ui.laf.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class IconLabelBorder extends AbstractBorder {

    private static final int HEAD = 33;
    private final Image icon;
    private final String title;

    public IconLabelBorder(String title) {
        this(null, title);
    }

    public IconLabelBorder(URL iconUrl, String title) {
        Image img = null;
        if (iconUrl != null) {
            ImageIcon ii = new ImageIcon(iconUrl);
            if (ii.getIconWidth() > 0) {
                img = ii.getImage();
            }
        }
        this.icon = img;
        this.title = title;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setPaint(new GradientPaint(x, y, new Color(0xFA, 0xFA, 0xFA), x, y + HEAD, new Color(0xE6, 0xE9, 0xEE)));
        g2.fillRect(x, y, width, HEAD);
        g2.setColor(new Color(0xB8, 0xC0, 0xCC));
        g2.drawRect(x, y, width - 1, height - 1);
        g2.drawLine(x, y + HEAD - 1, x + width - 1, y + HEAD - 1);
        int tx = x + 8;
        if (icon != null) {
            int ih = Math.min(HEAD - 8, icon.getHeight(null));
            int iw = Math.min(HEAD - 8, icon.getWidth(null));
            g2.drawImage(icon, tx, y + (HEAD - ih) / 2, iw, ih, null);
            tx += iw + 6;
        }
        if (title != null) {
            Font f = c.getFont() == null ? UIManager.getFont("Label.font") : c.getFont();
            g2.setFont(f.deriveFont(Font.BOLD));
            FontMetrics fm = g2.getFontMetrics();
            g2.setColor(new Color(0x26, 0x44, 0x60));
            g2.drawString(title, tx, y + (HEAD - fm.getHeight()) / 2 + fm.getAscent());
        }
        g2.dispose();
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(HEAD, 1, 1, 1);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(HEAD, 1, 1, 1);
        return insets;
    }
}
