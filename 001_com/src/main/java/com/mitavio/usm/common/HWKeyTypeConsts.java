package com.mitavio.usm.common;

/**
 * 硬件key名称以及常量定义
 * 
 */
public interface HWKeyTypeConsts {
	/**
	 * 普华Key，可以做登录名-密码方式绑定
	 */
	public final static String ET199AUTO = "ET199AUTO";
}
