package com.mitavio.usm.client.model;

/**
 * 根证书详细信息表中的一行（字段名/值），由 RootCertUtils 从 Cert 生成
 */
public class RootCertInfo {

	/**
	 * 字段名，如 证书名称、颁发者
	 */
	private String key;
	/**
	 * 字段值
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
