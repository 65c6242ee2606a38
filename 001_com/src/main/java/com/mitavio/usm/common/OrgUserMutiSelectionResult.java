package com.mitavio.usm.common;

import com.mitavio.usm.model.USMSUser;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What was picked in one organization when choosing many users: mode "select" means the listed users are chosen, "deselect" means all users of the organization except the listed ones. userCount is the organization's user count.
 */
public class OrgUserMutiSelectionResult implements Serializable {

	private static final long serialVersionUID = 1052371349348030631L;

	private String orgId;//机构id
	private String mode;//select/deselect
	private List<USMSUser> users = new ArrayList<USMSUser>();//列出的用户
	private int userCount;//机构用户数

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public List<USMSUser> getUsers() {
		return users;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

}
