/*
 * A user object for nodes in PObjectTree, holding a display name for the root, a type name for a
 * group, or a permission object for a leaf. The type string tells which of these fields toString
 * shows as the node's label, and each non-default constructor sets it to match the fields that
 * constructor fills.
 */
package com.mitavio.usm.client.ui.module.mgmt;

import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.model.USMSPermissionObject;

public class PObjectTreeNode {
	private String nodeName;
	private String pobjectTypeName;
	private USMSPermissionObject pobject;
	public static final String NODE_TYPE_ROOT = "pobject_root";
	public static final String NODE_TYPE_POBJECT_TYPE_NAME = "pobject_typename";
	public static final String NODE_TYPE_POBJECT = "pobject";
	
	/**
	 * Starts equal to NODE_TYPE_ROOT, so the no-argument constructor gives a root node whose label
	 * is nodeName, null until it is set.
	 */
	private String type = "pobject_root";

	public PObjectTreeNode() {
		super();
	}
	
	public PObjectTreeNode(String nodeName, String nodeType) {
		this.nodeName = nodeName;
		this.type = nodeType;
	}


	public PObjectTreeNode(String pobjectTypeName) {
		super();
		this.pobjectTypeName = pobjectTypeName;
		this.type = NODE_TYPE_POBJECT_TYPE_NAME;
	}


	public PObjectTreeNode(USMSPermissionObject pobject) {
		super();
		this.pobject = pobject;
		this.type = NODE_TYPE_POBJECT;
	}


	public USMSPermissionObject getPobject() {
		return pobject;
	}


	public void setPobject(USMSPermissionObject pobject) {
		this.pobject = pobject;
	}


	public String getPobjectTypeName() {
		return pobjectTypeName;
	}


	public void setPobjectTypeName(String pobjectTypeName) {
		this.pobjectTypeName = pobjectTypeName;
	}


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}



	public String getNodeName() {
		return nodeName;
	}


	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	
	/**
	 * Gives the tree label; any type outside the three constants, for example one set through
	 * setType, raises IllegalArgumentException.
	 */
	public String toString() {
		if (NODE_TYPE_ROOT.equals(type)) {
			return nodeName;
		} else if (NODE_TYPE_POBJECT_TYPE_NAME.equals(type)) {
			return pobjectTypeName;
		} else if (NODE_TYPE_POBJECT.equals(type)) {
			return pobject == null ? null : pobject.getName();
		} else 
			throw new IllegalArgumentException(NBundle.getString("Unknow_Node_Prompt"));
	}
}
