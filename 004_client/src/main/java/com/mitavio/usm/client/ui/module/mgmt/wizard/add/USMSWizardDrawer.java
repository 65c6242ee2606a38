/*
 * Paints the wizard navigation bar background from three fixed colours: a vertical gradient over
 * the whole area and a one-pixel line along the top edge.
 */
package com.mitavio.usm.client.ui.module.mgmt.wizard.add;

import com.mitavio.wizard.ui.WizardDrawer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

/**
 * 向导导航工具栏的背景：由浅到深的竖直渐变，顶部一条分隔线
 */
public class USMSWizardDrawer implements WizardDrawer {

    private Color topColor = Color.decode("#F5F6F7");
    private Color bottomColor = Color.decode("#DDE3EA");
    private Color lineColor = Color.decode("#B8C2CC");

    @Override
    public void draw(Graphics2D g, int width, int height) {
        // Both gradient points share x = 0, so the colour changes only with y, going from topColor
        // at 0 to bottomColor at height.
        g.setPaint(new GradientPaint(0, 0, topColor, 0, height, bottomColor));
        g.fillRect(0, 0, width, height);
        g.setColor(lineColor);
        g.drawLine(0, 0, width, 0);
    }
}
