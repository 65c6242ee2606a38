/*
 * Wraps a caller's component in a new centered JDialog with the given title and size, and closes
 * such a dialog again given any component inside it. Every showJDialog overload ends in the
 * seven-argument form, filling in resizable true and application-wide modality when those are
 * omitted.
 */
package com.mitavio.usm.client.common;

import com.mitavio.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * 显示和隐藏JDialog的工具类，
 * 便于从JDialog中显示子界面并将其关闭。
 */
public class JDialogTool {
    
    public static void showJDialog(Component parent, Component c, String title, int width, int height) {
    	showJDialog(parent, c, title, width, height, true, Dialog.ModalityType.APPLICATION_MODAL);
    }

    public static void showJDialog(Component parent, Component c, String title, int width, int height, boolean resizeable) {
    	showJDialog(parent, c, title, width, height, resizeable, Dialog.ModalityType.APPLICATION_MODAL);
    }

    public static void showJDialog(Component parent, Component c, String title, int width, int height, Dialog.ModalityType modalType) {
        showJDialog(parent, c, title, width, height, true, modalType);
    }

    public static void showJDialog(Component parent, Component c, String title, int width, int height, boolean resizeable, Dialog.ModalityType modalType) {
        // The owner is the window that contains parent; a parent that sits in no window gives the
        // dialog a null owner.
        JDialog jd = new JDialog(SwingUtilities.getWindowAncestor(parent), title, modalType);
        jd.setLayout(new BorderLayout());
        jd.add(c, BorderLayout.CENTER);
        jd.setResizable(resizeable);
        jd.setSize(width, height);
        jd.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Centering comes after setSize so the dialog's final size is used.
        UIUtilities.centerFrame(jd);
        // For a modal type this call blocks until the dialog closes, and DISPOSE_ON_CLOSE then
        // frees it.
        jd.setVisible(true);
    }

    public static void hideJDialog(Component c) {
        if(c == null) {
            return;
        }
        
        Window w = SwingUtilities.getWindowAncestor(c);
        // Only a JDialog ancestor is disposed, so a component inside a frame is left open.
        if(w instanceof JDialog) {
            w.dispose();
        }
    }
    
}
