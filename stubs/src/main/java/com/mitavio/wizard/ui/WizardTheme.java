/*
 * Stand-in for the maker's wizard library (not available): the look of a Wizard: the step guide's
 * tooltips and the navigation tool bar background. Applications subclass it for their own theme.
 */
package com.mitavio.wizard.ui;

import java.awt.Point;

public class WizardTheme {

    private int guideTooltipWidth = 150;
    private Point guideTooltipMargin = new Point(0, 0);
    private WizardDrawer navToolBarBG = null;

    /**
     * Width in pixels of the tooltip text shown over an entry of the step guide.
     */
    public int getGuideTooltipWidth() {
        return guideTooltipWidth;
    }

    public void setGuideTooltipWidth(int guideTooltipWidth) {
        this.guideTooltipWidth = guideTooltipWidth;
    }

    /**
     * Offset of that tooltip from the lower left corner of the guide entry.
     */
    public Point getGuideTooltipMargin() {
        return guideTooltipMargin;
    }

    public void setGuideTooltipMargin(Point guideTooltipMargin) {
        this.guideTooltipMargin = guideTooltipMargin;
    }

    /**
     * Background of the navigation tool bar; null paints the plain panel background.
     */
    public WizardDrawer getNavToolBarBG() {
        return navToolBarBG;
    }

    public void setNavToolBarBG(WizardDrawer navToolBarBG) {
        this.navToolBarBG = navToolBarBG;
    }
}
