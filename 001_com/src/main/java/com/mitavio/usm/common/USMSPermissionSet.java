/*
 * Ordered list of permissions that allows duplicates, with add, remove, indexed get and size.
 * getPermissionList hands out the live list, so changes made through it show up in this set.
 */
package com.mitavio.usm.common;

import com.mitavio.usm.model.USMSPermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class USMSPermissionSet implements Serializable, Cloneable {
	private static final long serialVersionUID = 5129071453198568014L;
	
	private List<USMSPermission> permissionList = new ArrayList<USMSPermission>();
	
	public boolean add(USMSPermission permission) {
		return permissionList.add(permission);
	}
	public boolean remove(USMSPermission permission) {
		return permissionList.remove(permission);
	}
	
	/**
	 * Appends in the given list's order; a null list throws a NullPointerException.
	 */
	public boolean addAll(List<USMSPermission> permissionList) {
		return this.permissionList.addAll(permissionList);
	}

	public void removeAll() {
		permissionList.clear();
	}

	/**
	 * Throws IndexOutOfBoundsException for any i outside 0 to size()-1.
	 */
	public USMSPermission get(int i) {
		return permissionList.get(i);
	}
	
	public int size() {
		return permissionList.size();
	}
	public List<USMSPermission> getPermissionList() {
		return permissionList;
	}
}
