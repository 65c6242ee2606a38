// Stand-in for the maker's UI library (not available): installs the application's look and feel,
// here the JDK's cross-platform (Metal) look and feel with a few defaults.
package com.mitavio.ui.laf;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

public class NazcaLAFTool {

    private NazcaLAFTool() {
    }

    /** Sets Metal with the Ocean theme; call on the event thread before creating components. */
    public static void applyNazcaLAF() {
        try {
            MetalLookAndFeel.setCurrentTheme(new OceanTheme());
            UIManager.setLookAndFeel(new MetalLookAndFeel());
        } catch (UnsupportedLookAndFeelException ex) {
            ex.printStackTrace();
            return;
        }
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        UIManager.put("Tree.rendererFillBackground", Boolean.FALSE);
        UIManager.put("Table.gridColor", new Color(0xDD, 0xDD, 0xDD));
    }
}
