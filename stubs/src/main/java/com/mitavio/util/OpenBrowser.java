/*
 * Stand-in for the maker's utility library (not available): opens a file or folder with the
 * desktop's default program.
 */
package com.mitavio.util;

import java.awt.Desktop;
import java.io.File;

public class OpenBrowser {

    private OpenBrowser() {
    }

    /**
     * Opens the file or folder. Where there is no desktop (e.g. headless) or opening fails, it
     * only prints why and returns.
     */
    public static void runApp(File file) {
        try {
            if (!Desktop.isDesktopSupported()
                    || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                System.out.println("cannot open " + file + ": no desktop available");
                return;
            }
            Desktop.getDesktop().open(file);
        } catch (Exception ex) {
            System.out.println("cannot open " + file + ": " + ex);
        }
    }
}
