// Stand-in for the maker's UI library (not available): a BoxLayout that stretches children across.
package com.mitavio.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoxLayout;

/**
 * Like BoxLayout, but every visible child takes its preferred length along the axis and the full
 * width (Y_AXIS) or height (X_AXIS) of the container across it.
 */
public class BoxLayout2 extends BoxLayout {

    private final int axis;

    public BoxLayout2(Container target, int axis) {
        super(target, axis);
        this.axis = axis;
    }

    private boolean vertical(Container target) {
        if (axis == Y_AXIS) {
            return true;
        }
        if (axis == PAGE_AXIS) {
            return target.getComponentOrientation().isHorizontal();
        }
        if (axis == LINE_AXIS) {
            return !target.getComponentOrientation().isHorizontal();
        }
        return false;
    }

    @Override
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets in = target.getInsets();
            int w = target.getWidth() - in.left - in.right;
            int h = target.getHeight() - in.top - in.bottom;
            boolean v = vertical(target);
            int pos = v ? in.top : in.left;
            for (Component c : target.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                Dimension p = c.getPreferredSize();
                if (v) {
                    c.setBounds(in.left, pos, w, p.height);
                    pos += p.height;
                } else {
                    c.setBounds(pos, in.top, p.width, h);
                    pos += p.width;
                }
            }
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Insets in = target.getInsets();
            boolean v = vertical(target);
            int along = 0;
            int across = 0;
            for (Component c : target.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                Dimension p = c.getPreferredSize();
                along += v ? p.height : p.width;
                across = Math.max(across, v ? p.width : p.height);
            }
            return v ? new Dimension(across + in.left + in.right, along + in.top + in.bottom)
                    : new Dimension(along + in.left + in.right, across + in.top + in.bottom);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }
}
