package com.mitavio.usm.model;

import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * A node of an organization view tree. Its children are further view nodes and wrapped organizations; viewId holds the view's mpvid.
 */
public class USMSOrgMutiPViewNode implements Serializable {

	private static final long serialVersionUID = 4563101810500307878L;

	private String id;//节点id
	private String name;//节点名称
	private String viewId;//所属视图mpvid
	private String parentMutiPViewNodeId;//父节点id
	private Integer sortOrder;//排序号
	private List<USMSOrgMutiPViewNode> childMutiPViewNodes;//子节点
	private List<USMSOrganizationViewWrapper> childOrgWrappers;//子机构

	/**
	 * Each new node gets a random UUID, as USMSOrganization does: the view panels put a new node
	 * in the tree before the server answers and find it again by this id.
	 */
	public USMSOrgMutiPViewNode() {
		this.id = UUID.randomUUID().toString();
	}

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

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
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

	public List<USMSOrgMutiPViewNode> getChildMutiPViewNodes() {
		return childMutiPViewNodes;
	}

	public void setChildMutiPViewNodes(List<USMSOrgMutiPViewNode> childMutiPViewNodes) {
		this.childMutiPViewNodes = childMutiPViewNodes;
	}

	public List<USMSOrganizationViewWrapper> getChildOrgWrappers() {
		return childOrgWrappers;
	}

	public void setChildOrgWrappers(List<USMSOrganizationViewWrapper> childOrgWrappers) {
		this.childOrgWrappers = childOrgWrappers;
	}

	/**
	 * Equal when id matches; the other fields are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final USMSOrgMutiPViewNode other = (USMSOrgMutiPViewNode) obj;
		if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 17 * hash + (this.id != null ? this.id.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		return this.name;
	}

}
