package com.mitavio.usm.common.utils;

/**
 * Password format checks, e.g. for the password that protects an issued certificate's .pfx file.
 */
public class PwdCheckUtils {

	private static final int MIN_LENGTH = 6;
	public static final int MAX_LENGTH = 20;

	private PwdCheckUtils() {
	}

	/**
	 * A valid password has 6 to 20 characters, all printable ASCII (letters, digits and symbols,
	 * no spaces). Null is invalid.
	 */
	public static boolean isValidPwd(String pwd) {
		if (pwd == null || pwd.length() < MIN_LENGTH || pwd.length() > MAX_LENGTH) {
			return false;
		}
		for (int i = 0; i < pwd.length(); i++) {
			char c = pwd.charAt(i);
			if (c <= ' ' || c > '~') {
				return false;
			}
		}
		return true;
	}
}
