/*
 * Numeric limits for generic model fields, SMS text fields, user and organization fields, and the
 * session ID range. They are plain constants, and nothing here enforces them.
 */
package com.mitavio.usm.common;

public interface ModelConsts {
	// Field Length Const
	public static final int SHORT_FIELD_LEN = 64;
	public static final int MEDIUM_FIELD_LEN = 256;
	public static final int LONG_FIELD_LEN = 512;

	public static final int LEN_64 = 64;
	public static final int LEN_128 = 128;
	public static final int LEN_256 = 256;
	public static final int LEN_512 = 512;
	public static final int LEN_1024 = 1024;

	// Max Value Length of some field
	public static final int MAX_SMS_TITLE_LEN = 256;
	public static final int MAX_SMS_SHORT_NAME_LEN = 256;
	public static final int MAX_SMS_CATEGORY_NAME_LEN = 256;
	public static final int MAX_SMS_TEMPLATE_NAME_LEN = 256;
	public static final int MAX_SMS_REPLY_TEMPLATE_LEN = 256;
	/**
	 * SMS content and replies allow 2048, eight times the 256 used for titles and names.
	 */
	public static final int MAX_SMS_CONTENT_LEN = 2048;
	public static final int MAX_SMS_REPLY_LEN = 2048;

	// User and Organization
	public static final int MAX_USER_NAME_LEN = 64;
	public static final int MAX_DEPARTMENT_NAME_LEN = 64;
	public static final int MAX_EMAIL_LEN = 64;
	public static final int MAX_PHONE_LEN = 64;
	public static final int MAX_GROUP_NAME_LEN = 64;
	public static final int MAX_MSG_EVEN_DESC_LEN = 256;
	
	//SessionId
	public final static  int MIN_SESSION_ID = 0;
	public final static  int MAX_SESSION_ID = 999;
}
