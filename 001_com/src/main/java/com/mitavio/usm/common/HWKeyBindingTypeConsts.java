package com.mitavio.usm.common;

/**
 * 硬件绑定类型
 * 
 */
public interface HWKeyBindingTypeConsts {
	/**
	 * 登录名密码方式绑定
	 */
	public final static String ID = "ID";
	/**
	 * 证书绑定
	 */
	public final static String CERT = "CERT";
}
