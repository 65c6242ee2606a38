/*
 * Stand-in for the maker's wizard library (not available): paints a background area of the
 * wizard (the navigation tool bar, see WizardTheme.setNavToolBarBG).
 */
package com.mitavio.wizard.ui;

import java.awt.Graphics2D;

public interface WizardDrawer {

    /**
     * Paints the whole area, whose origin is 0,0.
     */
    void draw(Graphics2D g, int width, int height);
}
