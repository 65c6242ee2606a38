/*
 * Shows a component inside a new dialog and later disposes of that dialog. The shorter overloads
 * default resizable to true and the modality to application-modal, and all of them delegate to the
 * seven-argument version.
 */
package com.mitavio.usm.client.common;

import com.mitavio.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class JDialogTool {

	public static void showJDialog(Component parent,Component c,String title,int width,int height){
		showJDialog(parent, c, title, width, height, true, Dialog.ModalityType.APPLICATION_MODAL);
	}

	public static void showJDialog(Component parent,Component c,String title,int width,int height,boolean resizable){
		showJDialog(parent, c, title, width, height, resizable, Dialog.ModalityType.APPLICATION_MODAL);
	}

	public static void showJDialog(Component parent,Component c,String title,int width,int height,
			Dialog.ModalityType modalityType){
		showJDialog(parent, c, title, width, height, true, modalityType);
	}

	public static void showJDialog(Component parent,Component c,String title,int width,int height,
			boolean resizable,Dialog.ModalityType modalityType){
		SwingUtilities.getWindowAncestor(c);
		// The owner is the window that holds parent. If parent is not in a window the owner is
		// null, and the dialog then has no owner.
		JDialog jd = new JDialog(SwingUtilities.getWindowAncestor(parent),title,modalityType);
		jd.setLayout(new BorderLayout());
		jd.add(c,BorderLayout.CENTER);
		jd.setResizable(resizable);
		jd.setSize(width,height);
		jd.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		UIUtilities.centerFrame(jd);
		// For a modal dialog this call blocks until the dialog is closed, so the caller resumes
		// only afterwards.
		jd.setVisible(true);
	}

	public static void hideJDialog(Component c){
		if(c==null){
			return;
		}

		// Disposes the JDialog that contains c. A window of another kind, or no window at all, is
		// left alone.
		Window w = SwingUtilities.getWindowAncestor(c);
		if(w instanceof JDialog){
			((JDialog)w).dispose();
		}
	}
}
