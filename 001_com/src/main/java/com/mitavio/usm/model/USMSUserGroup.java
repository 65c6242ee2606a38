/*
 * Serializable group record: an id, name, description, member list and creation time. equals and
 * hashCode both use only id, so two groups with the same id but different names or members count
 * as one in hashed collections.
 */
package com.mitavio.usm.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A user group (群组): a named list of users.
 */
public class USMSUserGroup implements Serializable {

	private static final long serialVersionUID = -4177040240304261550L;

	private String id;//群组id
	private String name;//群组名称
	private String description;//描述
	private List<USMSUser> userList;//群组用户
	private Date createTime;//创建时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<USMSUser> getUserList() {
		return userList;
	}

	public void setUserList(List<USMSUser> userList) {
		this.userList = userList;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Equal when id matches; the other fields are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final USMSUserGroup other = (USMSUserGroup) obj;
		// Two null ids count as equal, and a null id never equals a non-null one.
		if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// Hashes id alone, to match equals; a group with a null id hashes to 17 * 7 + 0 = 119.
		hash = 17 * hash + (this.id != null ? this.id.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		// Returns only the name, which list and combo renderers show as the group's label; it is
		// null when no name has been set.
		return this.name;
	}

}
