package com.mitavio.usm.model;

import java.io.Serializable;
import java.util.Properties;

/**
 * How one user may log in. The properties hold "1"/"0" under the keys of UserAuthSettingsConsts (see AuthSettingsUtils).
 */
public class UserAuthSettings implements Serializable {

	private static final long serialVersionUID = 181731577451066350L;

	private String userId;//用户id
	private Properties properties;//认证设置

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

}
