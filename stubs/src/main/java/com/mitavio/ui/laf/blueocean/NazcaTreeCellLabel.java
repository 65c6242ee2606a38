// Stand-in for the maker's UI library (not available): the label of a tree cell, which knows the
// cell's selected / focus / leaf / expanded state.
package com.mitavio.ui.laf.blueocean;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/** Paints like a JLabel (antialiased); the state is kept for the renderer that paints behind it. */
public class NazcaTreeCellLabel extends JLabel {

    private boolean selected;
    private boolean hasFocus;
    private boolean leaf;
    private boolean expanded;

    public NazcaTreeCellLabel() {
        setOpaque(false);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Without an icon the text starts 2 px in, where the renderers paint the selection background
     * from (their getMyLabelStart); with one it follows the icon.
     */
    @Override
    public Insets getInsets(Insets insets) {
        insets = super.getInsets(insets);
        if (getIcon() == null) {
            insets.left += 2;
        }
        return insets;
    }

    @Override
    public Insets getInsets() {
        return getInsets(new Insets(0, 0, 0, 0));
    }

    @Override
    protected void paintComponent(Graphics g) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        super.paintComponent(g);
    }
}
