// Stand-in for the maker's UI library (not available): a panel look with a rounded outline and an
// icon + title heading.
package com.mitavio.ui.laf;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * Draws the heading (icon, if the URL names a readable image, and bold title) at the top and a
 * rounded rectangle around the panel; the panel's border is adjusted so its children sit below
 * the heading.
 */
public class NTitledRoundSideUI extends BasicPanelUI {

    private static final int HEAD = 28;
    private static final int ARC = 10;
    private final Image icon;
    private final String title;
    private Border oldBorder;

    public NTitledRoundSideUI(URL iconUrl, String title) {
        Image img = null;
        if (iconUrl != null && !iconUrl.getPath().endsWith("/")) {
            ImageIcon ii = new ImageIcon(iconUrl);
            if (ii.getIconWidth() > 0) {
                img = ii.getImage();
            }
        }
        this.icon = img;
        this.title = title;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        c.setOpaque(false);
        oldBorder = c.getBorder();
        Insets in = oldBorder == null ? new Insets(0, 0, 0, 0) : oldBorder.getBorderInsets(c);
        c.setBorder(javax.swing.BorderFactory.createEmptyBorder(in.top + HEAD, in.left + 6, in.bottom + 6,
                in.right + 6));
    }

    @Override
    public void uninstallUI(JComponent c) {
        c.setBorder(oldBorder);
        super.uninstallUI(c);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        int w = c.getWidth();
        int h = c.getHeight();
        g2.setColor(Color.WHITE);
        g2.fillRoundRect(0, 0, w - 1, h - 1, ARC, ARC);
        g2.setColor(new Color(0xF0, 0xF3, 0xF7));
        g2.fillRoundRect(0, 0, w - 1, HEAD - 4, ARC, ARC);
        g2.setColor(new Color(0xC5, 0xCD, 0xD8));
        g2.drawRoundRect(0, 0, w - 1, h - 1, ARC, ARC);
        g2.drawLine(1, HEAD - 4, w - 2, HEAD - 4);
        int x = 8;
        if (icon != null) {
            int ih = Math.min(16, icon.getHeight(null));
            int iw = Math.min(16, icon.getWidth(null));
            g2.drawImage(icon, x, (HEAD - 4 - ih) / 2, iw, ih, null);
            x += iw + 6;
        }
        if (title != null) {
            Font f = c.getFont() == null ? UIManager.getFont("Label.font") : c.getFont();
            g2.setFont(f.deriveFont(Font.BOLD));
            FontMetrics fm = g2.getFontMetrics();
            g2.setColor(new Color(0x33, 0x33, 0x33));
            g2.drawString(title, x, (HEAD - 4 - fm.getHeight()) / 2 + fm.getAscent());
        }
        g2.dispose();
    }
}
