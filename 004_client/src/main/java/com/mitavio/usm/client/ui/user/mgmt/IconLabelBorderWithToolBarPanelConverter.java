/*
 * Rebuilds a JPanel that holds a JToolBar and a JPanel so the toolbar floats, transparent and
 * restyled, over the top of the panel. convert finds the two children and installs
 * IconLabelBorderToolBarUI on the toolbar. That UI in turn gives the shared button UI to the
 * toolbar's JButton and JToggleButton children and the separator UI to its JSeparator children.
 * convert then moves both children into a JLayeredPane laid out by
 * IconLabelBorderWithToolBarPanelLayout, with the panel filling the area and the toolbar on a
 * higher layer. The styling is applied once to the children present at conversion time.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.NToolTip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.LinearGradientPaint;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.SeparatorUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicToolBarUI;
import javax.swing.plaf.metal.MetalSeparatorUI;

/**
 * 转换JPanel，使之拥有IconLabelBorderWithToolBarUI <br>
 * 仅一次性转换，如果更改了JPanel的布局或者增加其它组件，或组件的属性被改变，可能不能正常显示。
 */
public final class IconLabelBorderWithToolBarPanelConverter {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private IconLabelBorderWithToolBarPanelConverter() {
    }

    /**
     * 转换JPanel，使之拥有IconLabelBorderWithToolBarUI 默认toolbar离顶部5个像素，离左右各5个像素
     * @param parent
     */
    public static void convert(JPanel parent) {
        // The bottom inset is 0 because the layout never reads it.
        convert(parent,new Insets(5, 5, 0, 5));
    }

    /**
     * 转换JPanel，使之拥有IconLabelBorderWithToolBarUI
     * @param parent
     * @param toolBarInsets toolbar距Panel的距离，如toolbar离顶部100个像素，离左右各0个像素，则为new Insets(100, 0, 0, 0);
     */
    public static void convert(JPanel parent, Insets toolBarInsets) {
        // If the parent holds several toolbars or panels, the last of each in child order wins and
        // the rest are dropped by removeAll below.
        JToolBar toolbar = null;
        JPanel centerPane = null;
        // 获取ToolBar和中心panel
        for (Component comp : parent.getComponents()) {
            if (comp instanceof JToolBar) {
                toolbar = (JToolBar) comp;
            } else if (comp instanceof JPanel) {
                centerPane = (JPanel) comp;
            }
        }

        if ((toolbar != null) && (centerPane != null)) {
            // 转换ToolBar
            toolbar.setOpaque(false); // 透明外观
            // Installing this UI restyles the toolbar's existing children right away, so buttons
            // and separators must already be added to the toolbar.
            toolbar.setUI(new IconLabelBorderToolBarUI());

            // 设置父容器的布局为BorderLayout
            parent.removeAll();
            // removeAll also discards any child that is neither the chosen toolbar nor the chosen
            // panel; only the layered pane is added back.
            parent.setLayout(new BorderLayout());

            // 加到顶部，自适应大小
            JLayeredPane layerPane = new JLayeredPane();
            layerPane.add(centerPane, JLayeredPane.DEFAULT_LAYER);
            // PALETTE_LAYER sits above DEFAULT_LAYER, so the toolbar paints over the panel
            // wherever they overlap.
            layerPane.add(toolbar, JLayeredPane.PALETTE_LAYER);
            // This replaces the JLayeredPane's default null layout, which would leave both
            // children at zero size.
            layerPane.setLayout(new IconLabelBorderWithToolBarPanelLayout(toolBarInsets));
            parent.add(layerPane, BorderLayout.CENTER);
        } else {
            throw new IllegalArgumentException("面板应包括一个ToolBar和中心Panel");
        }
    }

    /**
     * <p>try to layout the ToolBar in the top and the Center of a JPanel in the center</p>
     */
    static class IconLabelBorderWithToolBarPanelLayout implements LayoutManager2 {
        /**
         * Only top, left and right are read; the toolbar's height comes from its preferred size,
         * not from the bottom inset.
         */
        private Insets toolbarInsets;

        public IconLabelBorderWithToolBarPanelLayout(Insets toolbarInsets) {
            this.toolbarInsets = toolbarInsets;
        }

        /**
         * 布局无需附加约束，忽略
         */
        public void addLayoutComponent(Component comp, Object constraints) {
        }

        public Dimension maximumLayoutSize(Container target) {
            return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE); // 无最大尺寸
        }

        public float getLayoutAlignmentX(Container target) {
            return 0.5f;
        }

        public float getLayoutAlignmentY(Container target) {
            return 0.5f;
        }

        public void invalidateLayout(Container target) {
            ;
        }

        public void addLayoutComponent(String name, Component comp) {
            ;
        }

        public void removeLayoutComponent(Component comp) {
            ;
        }

        /**
         * The pane's preferred size is just the toolbar's, which with IconLabelBorderToolBarUI is
         * 0 x 23 unless a preferred size was set on the toolbar. The center panel's size is
         * ignored, so the pane relies on the parent's BorderLayout.CENTER to stretch it.
         */
        public Dimension preferredLayoutSize(Container parent) {
            for (Component c : parent.getComponents()) {
                if (c instanceof JToolBar) {
                    return c.getPreferredSize(); // JToolBar的首选大小
                }
            }
            return new Dimension(0, 0);
        }

        public Dimension minimumLayoutSize(Container parent) {
            for (Component c : parent.getComponents()) {
                if (c instanceof JToolBar) {
                    return c.getMinimumSize(); // JToolBar的最小大小
                }
            }
            return new Dimension(0, 0);
        }

        /**
         * Example with a 400 x 300 pane and insets (5, 5, 0, 5): the toolbar gets bounds (5, 5,
         * 390, 23) and the panel gets (0, 0, 400, 300). The panel therefore lies under the
         * toolbar's strip.
         */
        public void layoutContainer(Container parent) {
            // Holding the AWT tree lock keeps the child list stable while bounds are set, as Swing
            // layouts conventionally do.
            synchronized (parent.getTreeLock()) {
                for (Component c : parent.getComponents()) {
                    if (c instanceof JToolBar) {
                        c.setBounds(toolbarInsets.left, // x
                                toolbarInsets.top, // y
                                parent.getWidth() - toolbarInsets.left - toolbarInsets.right, // w
                                c.getPreferredSize().height); // h
                    } else if (c instanceof JPanel) {
                        c.setBounds(0, // x
                                0, // y
                                parent.getWidth(), // width
                                parent.getHeight());// height
                    }
                }
            }
        }
    }

    /**
     * 重画IconLabelBorderWithToolBar模式下的Button
     */
    static class IconLabelBorderButtonUI extends BasicButtonUI {
        /**
         * createUI hands this one instance to every button, so the UI keeps no per-button state.
         */
        protected final static IconLabelBorderButtonUI myButtonUI = new IconLabelBorderButtonUI();
        private static final int MY_HEIGHT = 23; // Button的高度，JToggleButton高度
        private static final int MY_WIDTH = 29; // JToggleButton的宽度
        /**
         * Gradient stops for the selected background: light at the top, darkest in the middle,
         * medium at the bottom, all nearly opaque (alpha 242).
         */
        private static final float[] gpFraction = {0.0f, 0.5f, 1.0f};
        private static final Color[] gpColor = {
                new Color(242, 242, 242, 242), new Color(199, 199, 199, 242),
                new Color(217, 217, 217, 242)};

        public static ComponentUI createUI(JComponent c) {
            return myButtonUI;
        }

        /**
         * 覆盖JButton,JToggleButton的默认行为，修改默认首先大小，高度固定为MY_HEIGHT
         *
         * @param c
         * @return
         */
        public Dimension getPreferredSize(JComponent c) {
            Dimension dim;

            // Toggle buttons show only an icon and get a fixed 29 x 23. Other buttons keep the
            // basic UI width, but their height is forced to 23 to match the toolbar.
            if (c instanceof JToggleButton) {
                dim = new Dimension(MY_WIDTH, MY_HEIGHT);
            } else {
                dim = super.getPreferredSize(c);
                dim.height = MY_HEIGHT;
            }
            return dim;
        }

        public void installUI(JComponent c) {
            super.installUI(c);
            AbstractButton b = (AbstractButton) c;

            if (c instanceof JToggleButton) {
                // The text is read before it is cleared, so the tooltip carries the button's
                // label. Each toggle button is iconized this way.
                NToolTip.attach(c, b.getText()); // toggle button加tooltip
                b.setText(null); // toggle button不显示text
                b.setMargin(new Insets(0, 0, 0, 0));
                b.setBorder(null);
                b.setBorderPainted(false);
            } else { // 普通button
                b.setMargin(new Insets(2, 5, 2, 5));
                // With no fill, a normal button gets 5 pixels of empty space on each side of its
                // content.
                b.setBorder(new EmptyBorder(0, 5, 0, 5)); // 左右各预留5个像素
            }
            b.setOpaque(false); // 透明背景
            // Rollover tracking is turned on here so the model reports hover state.
            b.setRolloverEnabled(true);
            c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); // 手型光标
        }

        public void paint(Graphics g, JComponent c) {
            Graphics2D g2 = (Graphics2D) g;
            AbstractButton b = (AbstractButton) c;

            // The background is filled only when the model is selected, such as a toggle button
            // left pushed in. Unselected buttons stay transparent because setOpaque(false) is set
            // in installUI.
            if (b.getModel().isSelected()) { // 有按下，重画背景

                // The gradient runs vertically from y 0 to the button height, so the three stops
                // spread over the full height at any size.
                LinearGradientPaint lgp = new LinearGradientPaint(0, 0, 0, b.getHeight(), gpFraction,
                        gpColor);
                g2.setPaint(lgp);
                g2.fillRect(0, 0, b.getWidth(), b.getHeight());
            }
            // super.paint runs after the fill so the icon and text are drawn on top of the
            // gradient.
            super.paint(g, c);
        }

        /**
         * 重画图标，图标被按下后向右下角方向移动1个像素
         *
         * @param g
         * @param c
         * @param iconRect
         */
        protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
            AbstractButton b = (AbstractButton) c;

            if (b.getModel().isPressed()) { // 移动1个像素
                // The shift by 1 pixel is undone right after drawing so later painting on the same
                // Graphics isn't offset.
                g.translate(1, 1);
                super.paintIcon(g, c, iconRect);
                g.translate(-1, -1);
            } else { // 位置不变
                super.paintIcon(g, c, iconRect);
            }
        }

        /**
         * 重画文字，文字被按下后向右下角方向移动1个像素
         *
         * @param g
         * @param b
         * @param textRect
         * @param text
         */
        protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
            if (b.getModel().isPressed()) { // 移动1个像素
                // Same 1-pixel press offset as the icon, restored afterwards, so icon and text
                // move together.
                g.translate(1, 1);
                super.paintText(g, b, textRect, text);
                g.translate(-1, -1);
            } else { // 位置不变
                super.paintText(g, b, textRect, text);
            }
        }
    }

    /**
     * 重画IconLabelBorderWithToolBar模式下的分隔符
     */
    static class IconLabelBorderSeparatorUI extends MetalSeparatorUI {
        /**
         * One shared instance is returned for every separator; it holds no per-component state.
         */
        private static IconLabelBorderSeparatorUI instance = new IconLabelBorderSeparatorUI();
        private static float[] gpFraction = {0.0f, 0.5f, 1.0f};
        /**
         * The ends are more transparent than the middle (alpha 200 and 100 versus a darker
         * center), so the line fades at its tips.
         */
        private static Color[] gpColor = {
                new Color(245, 245, 245, 200), new Color(134, 134, 134, 200),
                new Color(245, 245, 245, 100)};

        public static ComponentUI createUI(JComponent c) {
            return instance;
        }

        public void installUI(JComponent c) {
            super.installUI(c);

            // Separator
            if (c instanceof JToolBar.Separator) {
                JToolBar.Separator s = (JToolBar.Separator) c;
                // Toolbar separators are sized 1 x 23, matching the toolbar and button height.
                s.setSeparatorSize(new Dimension(1, 23));
            }
        }

        /**
         * 渐变色背景
         *
         * @param g
         * @param c
         */
        public void paint(Graphics g, JComponent c) {
            Graphics2D g2 = (Graphics2D) g;
            Dimension s = c.getSize();

            // The gradient is laid along the line's own direction. It is drawn through g because g
            // and g2 are the same object and share the paint set on g2.
            if (((JSeparator) c).getOrientation() == JSeparator.VERTICAL) { // VERTICAL Separator
                LinearGradientPaint lgp = new LinearGradientPaint(0, 0, 0, s.height - 1,
                        gpFraction, gpColor);

                g2.setPaint(lgp);
                g.drawLine(0, 0, 0, s.height - 1);
            } else { // HORIZONTAL Separator
                LinearGradientPaint lgp = new LinearGradientPaint(0, 0, s.width - 1, 0, gpFraction,
                        gpColor);

                g2.setPaint(lgp);
                g.drawLine(0, 0, s.width - 1, 0);
            }
        }

        /**
         * 返回一个1像素的Separator
         *
         * @param c
         * @return
         */
        public Dimension getPreferredSize(JComponent c) {
            // One pixel thick with zero length in the line direction, leaving the length to the
            // surrounding layout.
            if (((JSeparator) c).getOrientation() == JSeparator.VERTICAL) {
                return new Dimension(1, 0);
            }
            return new Dimension(0, 1);
        }
    }

    /**
     * 能支持的IconLabelBorderWithToolBar模式
     * 默认高度为23个像素，水平方向。
     */
    static class IconLabelBorderToolBarUI extends BasicToolBarUI {
        public static final int MY_HEIGHT = 23;

        public void installUI(JComponent c) {
            // The basic installation runs first, and the lines below then override its opacity,
            // border, floatability and orientation.
            super.installUI(c);
            c.setOpaque(false); // 设成透明背景
            c.setBorder(null); // 清除边框

            JToolBar tb = (JToolBar) c;

            // A non-floatable toolbar can't be dragged out of the layered pane the layout expects
            // it in.
            tb.setFloatable(false); // 不可移动
            tb.setOrientation(JToolBar.HORIZONTAL); // 水平方向

            Component[] cs = c.getComponents();

            // Only children present now are restyled; components added to the toolbar later keep
            // their own UI.
            for (Component c1 : cs) {
                if (c1 instanceof JButton) {
                    AbstractButton b = (AbstractButton) c1;

                    b.setUI((ButtonUI) IconLabelBorderButtonUI.createUI(b));
                } else if (c1 instanceof JToggleButton) {
                    AbstractButton b = (AbstractButton) c1;

                    b.setUI((ButtonUI) IconLabelBorderButtonUI.createUI(b));
                } else if (c1 instanceof JSeparator) {
                    JSeparator b = (JSeparator) c1;
                    b.setUI((SeparatorUI) IconLabelBorderSeparatorUI.createUI(b));
                }
            }
            // 无边框
            tb.setMargin(new Insets(0, 0, 0, 0));
        }

        /**
         * 首选大小为0 x MY_HEIGHT
         *
         * @param c
         * @return
         */
        public Dimension getPreferredSize(JComponent c) {
            // The preferred width is 0 because IconLabelBorderWithToolBarPanelLayout sets the
            // toolbar's width from the parent. Only the height of 23 is used there.
            Dimension dim;

            dim = new Dimension(0, MY_HEIGHT);
            return dim;
        }

        /**
         * 最大高度为MY_HEIGHT，宽度任意
         *
         * @param c
         * @return
         */
        public Dimension getMaximumSize(JComponent c) {
            return new Dimension(Integer.MAX_VALUE, MY_HEIGHT);
        }

        /**
         * 最小大小为一个MY_HEIGHT x MY_HEIGHT的正方形
         *
         * @param c
         * @return
         */
        public Dimension getMinimumSize(JComponent c) {
            // A 23 x 23 square is enough room for at least one button of the fixed button height.
            return new Dimension(MY_HEIGHT, MY_HEIGHT);
        }

        /**
         * 不绘制任何背景
         */
        public void paint(Graphics g, JComponent c) {
        }
    }
}
