package com.mitavio.usm.common;

import com.mitavio.usm.model.USMSOrganization;
import java.io.Serializable;

/**
 * Places one organization in an organization view: under which view node, and in which order.
 */
public class USMSOrganizationViewWrapper implements Serializable {

	private static final long serialVersionUID = -626910198894478078L;

	private USMSOrganization org;//机构
	private String mutiPViewId;//所属视图mpvid
	private String parentMutiPViewNodeId;//父视图节点id
	private Integer sortOrder;//排序号

	public USMSOrganization getOrg() {
		return org;
	}

	public void setOrg(USMSOrganization org) {
		this.org = org;
	}

	public String getMutiPViewId() {
		return mutiPViewId;
	}

	public void setMutiPViewId(String mutiPViewId) {
		this.mutiPViewId = mutiPViewId;
	}

	public String getParentMutiPViewNodeId() {
		return parentMutiPViewNodeId;
	}

	public void setParentMutiPViewNodeId(String parentMutiPViewNodeId) {
		this.parentMutiPViewNodeId = parentMutiPViewNodeId;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Equal when they wrap the same organization (by id) in the same view; an organization appears
	 * at most once in a view.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final USMSOrganizationViewWrapper other = (USMSOrganizationViewWrapper) obj;
		String orgId = (org == null) ? null : org.getId();
		String otherOrgId = (other.org == null) ? null : other.org.getId();
		if ((orgId == null) ? (otherOrgId != null) : !orgId.equals(otherOrgId)) {
			return false;
		}
		if ((this.mutiPViewId == null) ? (other.mutiPViewId != null) : !this.mutiPViewId.equals(other.mutiPViewId)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 17 * hash + ((org != null && org.getId() != null) ? org.getId().hashCode() : 0);
		hash = 17 * hash + (this.mutiPViewId != null ? this.mutiPViewId.hashCode() : 0);
		return hash;
	}

}
