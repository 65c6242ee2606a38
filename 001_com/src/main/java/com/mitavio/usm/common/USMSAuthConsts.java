package com.mitavio.usm.common;

/**
 * 用于客户端与服务器端进行对接，认证交互的常量。
 */

public interface USMSAuthConsts {
	
	
	/**
	 * 传递数据的参数名
	 */
	public static final String KEY_ID = "KEY_ID";
	/**
	 * 传递用户密码的参数名
	 */
	public static final String KEY_USER_PASS = "KEY_USER_PASS";
	/**
	 * 硬件Key类型，比如普华Key
	 */
	public static final String KEY_TYPE = "KEY_TYPE";
}
