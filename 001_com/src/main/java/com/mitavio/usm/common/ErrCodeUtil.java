/*
 * Turns an ErrCode number into message text from the errcode resource bundle, which is loaded once
 * when the class initializes.
 */
package com.mitavio.usm.common;

import java.text.DecimalFormat;
import java.util.ResourceBundle;

public class ErrCodeUtil {
	private static final String MAP_FILE = "com.mitavio.usm.common.errcode";
	private static DecimalFormat df = new DecimalFormat("0000");
	private static ResourceBundle errorBundle = ResourceBundle
			.getBundle(MAP_FILE);

	/**
	 * The "0000" pattern pads to at least four digits, so 5 becomes "0005" and 70001 stays
	 * "70001". Any failure in formatting or lookup returns the bundle's "unknown" entry. The
	 * method is synchronized because the shared DecimalFormat is not thread-safe.
	 */
	public static synchronized String explain(int errcode) {
		try {
			String codeString = df.format(errcode);
			return errorBundle.getString(codeString);
		} catch (Exception ex) {
			return errorBundle.getString("unknown");
		}
	}
}
