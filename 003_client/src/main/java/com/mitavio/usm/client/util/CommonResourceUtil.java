/*
 * Loads picture and icon files from one classpath folder and holds shared images and table colors
 * for the client UI. The three BufferedImage fields are filled through readImage when the class is
 * first loaded, so each resolves its file name under the same folder as any later call. Error and
 * warning colors come as background and border pairs.
 */
package com.mitavio.usm.client.util;

import com.mitavio.ui.GraphicsTool;
import com.mitavio.ui.NLabelMessageTool;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class CommonResourceUtil {
	@Deprecated
	public static final Color DIFF_HINT_COLOR = NLabelMessageTool.ERROR_COLOR;
	public static final BufferedImage NO_IMAGE = readImage("no-image-80.png");
	public static final BufferedImage ERROR_IMAGE = readImage("error-image-80.png");
	
	public static final BufferedImage WAITING_IMAGE = readImage("photo-download-no-border.png");
	
	/**
	 * The name is resolved under the absolute classpath folder /com/mitavio/usm/client/res/, so pass
	 * only a file name such as "no-image-80.png".
	 */
	public static BufferedImage readImage(String fileName) {
		BufferedImage img;
		img = GraphicsTool.readImage(
				CommonResourceUtil.class.getResource(
						"/com/mitavio/usm/client/res/"+fileName));
		return img;
	}
	
	/**
	 * Uses the same folder as readImage, but wraps the resource URL in a Swing ImageIcon instead
	 * of a BufferedImage.
	 */
	public static ImageIcon readIcon(String fileName) {
		return new ImageIcon(
				CommonResourceUtil.class.getResource(
						"/com/mitavio/usm/client/res/"+fileName));
	}
	
	public static final Color ERROR_TABLE_BG_COLOR = new Color(0xef,0xce,0xcc);
	public static final Color ERROR_TABLE_BORDER_COLOR = new Color(0x86,0x1a,0x1a);
	public static final Color WARN_TABLE_BG_COLOR = new Color(0xef,0xe2,0xc4);
	public static final Color WARN_TABLE_BORDER_COLOR = new Color(0x97,0x6d,0x2c);
	public static final Color CORRECT_TABLE_COLOR = new Color(0x0e,0x60,0x9a);

}
