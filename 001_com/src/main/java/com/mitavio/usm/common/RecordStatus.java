package com.mitavio.usm.common;

/**
 * 记录状态枚举类
 */
public enum RecordStatus {
	/**
	 * 正常状态
	 */
	normal,
	/**
	 * 已删除状态
	 */
	deleted
}
