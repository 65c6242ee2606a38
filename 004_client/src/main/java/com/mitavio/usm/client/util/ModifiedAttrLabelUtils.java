/*
 * Switches a Swing label between bold and plain 12-point text, keeping its current font family.
 */
package com.mitavio.usm.client.util;

import java.awt.Font;

import javax.swing.JLabel;

public class ModifiedAttrLabelUtils {

	public static void setModified(JLabel lb) {
		lb.setFont(new Font(lb.getFont().getName(), Font.BOLD, 12));
	}
	
	public static void setDefault(JLabel lb) {
		lb.setFont(new Font(lb.getFont().getName(), Font.PLAIN, 12));		
	}
}
