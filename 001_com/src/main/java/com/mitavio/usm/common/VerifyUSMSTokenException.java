/*
 * Checked exception carrying an int code next to an optional message.
 */
package com.mitavio.usm.common;

public class VerifyUSMSTokenException extends Exception {

	public static final int USMS_TOKEN_EXPIRED = 11;
	/**
	 * Both constructors overwrite this initial 11.
	 */
	int code = 11;
	
	public VerifyUSMSTokenException(int code) {
		this.code = code;
	}
	
	public VerifyUSMSTokenException(int code, String msg) {
		super(msg);
		this.code = code;
	}

}
