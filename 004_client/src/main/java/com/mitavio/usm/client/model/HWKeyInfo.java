/*
 * Holds one name/value pair from a hardware key scan; both fields start null until their setters
 * are called.
 */
package com.mitavio.usm.client.model;

/**
 * 硬件key扫描结果中的一项信息（属性名/值），例如 "ID" 与其十六进制编号
 */
public class HWKeyInfo {

	/**
	 * 属性名，如 版本、KEY_TYPE、ID
	 */
	private String key;
	/**
	 * 属性值
	 */
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
