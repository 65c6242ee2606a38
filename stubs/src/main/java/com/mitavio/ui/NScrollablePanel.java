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
 * With the scrollable width VIEWPORT the panel is stretched to the viewport's width and never
 * scrolls sideways; FIT (the default) stretches it only when narrower than the viewport. It keeps
 * its preferred height.
 */
public class NScrollablePanel extends JPanel implements Scrollable {

    public enum Size {
        FIT, VIEWPORT
    }

    private Size scrollableWidth = Size.FIT;

    public void setScrollableWidth(Size scrollableWidth) {
        this.scrollableWidth = scrollableWidth;
        revalidate();
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 16;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
    }

    public boolean getScrollableTracksViewportWidth() {
        Container p = getParent();
        if (!(p instanceof JViewport)) {
            return false;
        }
        return scrollableWidth == Size.VIEWPORT || getPreferredSize().width < p.getWidth();
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
