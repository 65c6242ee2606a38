/*
 * Serves strings from the "nbd" resource bundle, which is loaded once for the fixed zh_CN locale
 * and then kept in a static field.
 */
package com.mitavio.usm.client.common;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 资源束
 *
 */
public class NBundle {
	private static ResourceBundle resourceBundle = null;

	private static Locale getLocale(){
		return new Locale("zh","CN");
	}

	private static ResourceBundle getBundle(){
		if(resourceBundle==null){
			resourceBundle = ResourceBundle.getBundle("nbd",getLocale());
		}
		return resourceBundle;
	}

	public static String getString(String key){
		// A key that is not in the bundle makes ResourceBundle.getString throw
		// MissingResourceException.
		return getBundle().getString(key);
	}
}
