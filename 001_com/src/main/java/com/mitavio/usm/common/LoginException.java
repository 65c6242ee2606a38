/*
 * Checked exception for a failed user or module login, carrying an int reason code from the
 * constants below. These codes are separate from the ErrCode numbers: user login failures use 10
 * to 20 and module login failures use 20 to 24, with no 23.
 */
package com.mitavio.usm.common;

public class LoginException extends Exception {
	
	private static final long serialVersionUID = 4878156624225345136L;
	public static final int LOGIN_FAILED_NO_SUCH_USER = 10;
	public static final int LOGIN_FAILED_WRONG_PASSWORD = 11;
	public static final int LOGIN_FAILED_USER_DISABLED = 12;
	public static final int LOGIN_FAILED_TOOMUCH_LOGIN = 13;
	public static final int LOGIN_FAILED_SERVER_ERROR = 14;
	public static final int LOGIN_FAILED_UNKNOWS_ERROR = 15;
	public static final int LOGIN_FAILED_BASIC_LOGIN_NOT_ALLOWED = 16;
	public static final int LOGIN_FAILED_HW_KEY_LOGIN_NOT_ALLOWED = 17;
	public static final int LOGIN_FAILED_HW_KEY_LOGIN_REQUIRE_PASSWORD = 18;
	public static final int LOGIN_FAILED_REQUIRE_ID_PARAMETER = 19;
	public static final int LOGIN_FAILED_HW_KEY_ERROR = 20;
	public static final int MODULE_LOGIN_FAILED_INTERFACE_HTTPRPC_DISABLED = 20;
	public static final int MODULE_LOGIN_FAILED_NO_SUCH_MODULE = 21;
	public static final int MODULE_LOGIN_FAILED_WRONG_PASSWORD = 22;
	public static final int MODULE_LOGIN_FAILED_SERVER_ERROR = 24;

	/**
	 * The no-argument constructor leaves the code at LOGIN_FAILED_NO_SUCH_USER (10) and the
	 * message null; only the two-argument constructor sets both.
	 */
	private int code = LOGIN_FAILED_NO_SUCH_USER;
	
	public LoginException() {
		super();
	}
	
	public LoginException(String msg, int code) {
		super(msg);
		this.setCode(code);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
