/*
 * Keeps an ordered list of organizations, with list-style add, remove and lookup. The list is
 * exposed and can be replaced directly, so callers of getOrgList and setOrgList share the same
 * list object with this set.
 */
package com.mitavio.usm.common;

import com.mitavio.usm.model.USMSOrganization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户和组织机构的关系类
 * 
 *  
 */
public class USMSOrganizationSet implements Serializable, Cloneable {
	private static final long serialVersionUID = -5640094279485710169L;

	private List<USMSOrganization> orgList = new ArrayList<USMSOrganization>();

	/**
	 * Duplicates are allowed: adding the same organization twice stores it twice.
	 */
	public boolean add(USMSOrganization org) {
		return orgList.add(org);
	}

	/**
	 * Removes only the first element equal to org, and returns false if none matches.
	 */
	public boolean remove(USMSOrganization org) {
		return orgList.remove(org);
	}

	public boolean addAll(List<USMSOrganization> orgList) {
		return this.orgList.addAll(orgList);
	}

	public void removeAll() {
		orgList.clear();
	}

	public USMSOrganization get(int i) {
		return orgList.get(i);
	}

	public List<USMSOrganization> getOrgList() {
		return orgList;
	}

	public void setOrgList(List<USMSOrganization> orgList) {
		this.orgList = orgList;
	}

	public int size() {
		return orgList.size();
	}
	
	/**
	 * Matches by calling equals on each stored element, so a null stored in the list throws a
	 * NullPointerException here.
	 */
	public boolean hasOrg(USMSOrganization org) {
		for (USMSOrganization p : orgList)
			if (p.equals(org))
				return true;
		return false;
	}
}
