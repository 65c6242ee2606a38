/*
 * Keeps USMSRole objects in an insertion-ordered list and offers add, remove, indexed access and
 * two membership checks, one by object equality and one by id; nothing stops the same role being
 * added twice.
 */
package com.mitavio.usm.common;

import com.mitavio.usm.model.USMSRole;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class USMSRoleSet implements Serializable, Cloneable {
	private static final long serialVersionUID = 8717284606000055137L;

	private List<USMSRole> roleList = new ArrayList<USMSRole>();
	
	public boolean add(USMSRole role) {
		return roleList.add(role);
	}
	
	public boolean remove(USMSRole role) {
		return roleList.remove(role);
	}
	
	public boolean addAll(List<USMSRole> roleList) {
		return this.roleList.addAll(roleList);
	}
	
	public void removeAll() {
		roleList.clear();
	}
	
	public USMSRole get(int index) {
		return roleList.get(index);
	}
	
	public int size() {
		return roleList.size();
	}
	
	public boolean hasRole(USMSRole role) {
		for (USMSRole item : roleList) {
			if (item.equals(role)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A null id returns false at once; otherwise the first role whose getId() equals roleId gives
	 * true.
	 */
	public boolean hasRole(String roleId) {
		if (roleId == null) {
			return false;
		}
		
		for (USMSRole item : roleList) {
			if (roleId.equals(item.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the live backing list, so changes made through it alter this set.
	 */
	public List<USMSRole> getRoleList() {
		return roleList;
	}
}
