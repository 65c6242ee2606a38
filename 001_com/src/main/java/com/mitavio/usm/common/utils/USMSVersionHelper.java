package com.mitavio.usm.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the program's version from the version.properties file beside this class.
 */
public class USMSVersionHelper {

	private static final String VERSION_FILE = "version.properties";

	private USMSVersionHelper() {
	}

	/**
	 * The version text, e.g. "1.0.0 (build 1)"; "unknown" when the file cannot be read.
	 */
	public static String getTotalVersion() {
		Properties p = new Properties();
		InputStream in = USMSVersionHelper.class.getResourceAsStream(VERSION_FILE);
		if (in == null) {
			return "unknown";
		}
		try {
			p.load(in);
		} catch (IOException ex) {
			return "unknown";
		} finally {
			try {
				in.close();
			} catch (IOException ex) {
			}
		}
		return p.getProperty("version", "unknown") + " (build " + p.getProperty("build", "0") + ")";
	}
}
