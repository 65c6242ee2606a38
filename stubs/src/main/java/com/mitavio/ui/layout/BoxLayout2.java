// Stand-in for the maker's UI library (not available): a BoxLayout that stretches children across.
package com.mitavio.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoxLayout;

/**
 * A vertical (Y_AXIS) box layout in which every visible child takes its preferred height and the
 * full width of the container.
 */
public class BoxLayout2 extends BoxLayout {

    public BoxLayout2(Container target, int axis) {
        super(target, axis);
    }

    @Override
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets in = target.getInsets();
            int w = target.getWidth() - in.left - in.right;
            int y = in.top;
            for (Component c : target.getComponents()) {
                if (c.isVisible()) {
                    int h = c.getPreferredSize().height;
                    c.setBounds(in.left, y, w, h);
                    y += h;
                }
            }
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Insets in = target.getInsets();
            int width = 0;
            int height = 0;
            for (Component c : target.getComponents()) {
                if (c.isVisible()) {
                    Dimension p = c.getPreferredSize();
                    width = Math.max(width, p.width);
                    height += p.height;
                }
            }
            return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }
}
