package com.mitavio.usm.common;

import java.io.Serializable;

/**
 * A user's photo, as the bytes of an image file.
 */
public class USMSUserPic implements Serializable {

	private static final long serialVersionUID = 66253192699900759L;

	private String userId;//用户id
	private byte[] pic;//照片

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public byte[] getPic() {
		return pic;
	}

	public void setPic(byte[] pic) {
		this.pic = pic;
	}

}
