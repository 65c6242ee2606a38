package com.mitavio.usm.client.connector;

/**
 * The one error type of USMSRPCService: a message with an ErrCode code, and the cause it came
 * from, if any.
 */
public class USMSRPCServiceException extends Exception {

	private static final long serialVersionUID = 2716478046326318837L;
	private int code;

	public USMSRPCServiceException(String msg, int code) {
		super(msg);
		this.code = code;
	}

	public USMSRPCServiceException(String msg, int code, Throwable cause) {
		super(msg, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
