/*
 * Pairs the logged-in user with the token issued for that login; both stay null until set.
 */
package com.mitavio.usm.common;

import com.mitavio.usm.model.USMSUser;

import java.io.Serializable;

public class LoginResult implements Serializable {
	private static final long serialVersionUID = -4632305052883381346L;

	private USMSUser user; // 当前用户
	private USMSToken token; // Token

	public USMSToken getToken() {
		return token;
	}

	public void setToken(USMSToken token) {
		this.token = token;
	}

	public USMSUser getUser() {
		return user;
	}

	public void setUser(USMSUser user) {
		this.user = user;
	}
}
