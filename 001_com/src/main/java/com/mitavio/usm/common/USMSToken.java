package com.mitavio.usm.common;

import java.io.Serializable;
import java.util.Date;

/**
 * The token a login hands out: its id, whom it belongs to, and when it was issued and expires.
 */
public class USMSToken implements Serializable {

	private static final long serialVersionUID = -2469564308568691778L;

	private String tokenId;//token
	private String userId;//用户id
	private Date createTime;//签发时间
	private Date expireTime;//过期时间

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(Date expireTime) {
		this.expireTime = expireTime;
	}

}
