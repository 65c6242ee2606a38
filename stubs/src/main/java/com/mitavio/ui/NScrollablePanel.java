// Stand-in for the maker's UI library (not available): a panel that tells its scroll pane how to
// size it.
package com.mitavio.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * With the scrollable width (or height) set to VIEWPORT, the panel is stretched to the viewport in
 * that direction and never scrolls that way; FIT stretches it only when smaller than the viewport;
 * NONE keeps its preferred size.
 */
public class NScrollablePanel extends JPanel implements Scrollable {

    public enum Size {
        NONE, FIT, VIEWPORT
    }

    private Size scrollableWidth = Size.FIT;
    private Size scrollableHeight = Size.NONE;
    private int unitIncrement = 16;

    public NScrollablePanel() {
    }

    public Size getScrollableWidth() {
        return scrollableWidth;
    }

    public void setScrollableWidth(Size scrollableWidth) {
        this.scrollableWidth = scrollableWidth;
        revalidate();
    }

    public Size getScrollableHeight() {
        return scrollableHeight;
    }

    public void setScrollableHeight(Size scrollableHeight) {
        this.scrollableHeight = scrollableHeight;
        revalidate();
    }

    public void setScrollableUnitIncrement(int unitIncrement) {
        this.unitIncrement = unitIncrement;
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return unitIncrement;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
    }

    private boolean tracks(Size size, int viewportExtent, int preferred) {
        switch (size) {
            case VIEWPORT:
                return true;
            case FIT:
                return preferred < viewportExtent;
            default:
                return false;
        }
    }

    public boolean getScrollableTracksViewportWidth() {
        Container p = getParent();
        if (!(p instanceof JViewport)) {
            return false;
        }
        return tracks(scrollableWidth, p.getWidth(), getPreferredSize().width);
    }

    public boolean getScrollableTracksViewportHeight() {
        Container p = getParent();
        if (!(p instanceof JViewport)) {
            return false;
        }
        return tracks(scrollableHeight, p.getHeight(), getPreferredSize().height);
    }
}
