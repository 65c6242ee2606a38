package com.mitavio.usm.common;

/**
 * Thrown by the module API when the calling module is not logged in or may not make the call.
 */
public class AuthException extends Exception {

	private static final long serialVersionUID = -3389162780524455803L;

	public AuthException() {
		super();
	}

	public AuthException(String msg) {
		super(msg);
	}
}
