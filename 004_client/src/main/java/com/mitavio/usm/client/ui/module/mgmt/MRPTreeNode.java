/*
 * Wraps one entry of a tree of modules, permission groups, permissions and roles, keeping a slot
 * for each model kind plus a free-text name. The type string picks which slot toString reads for
 * the label, so a node's type and its filled slot must agree. Each entity constructor sets both
 * together, while the setters change only one of them. Custom nodes built from a name and a type
 * label themselves with that name.
 */
package com.mitavio.usm.client.ui.module.mgmt;

import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.usm.model.USMSRole;

public class MRPTreeNode {
	private String nodeName;
	private USMSModule module;
	private USMSPermissionGroup pgroup;
	private USMSPermission permission;
	private USMSRole role;
	public static final String NODE_TYPE_ROOT = "ptnt_root";
	public static final String NODE_TYPE_MODULE = "ptnt_module";
	public static final String NODE_TYPE_PERMISSION_ROOT = "ptnt_permission_root";
	public static final String NODE_TYPE_PERMISSION_GROUP = "ptnt_permission_group";
	public static final String NODE_TYPE_PERMISSION_DEFAULT_GROUP = "ptnt_permission_default_group";
	public static final String NODE_TYPE_PERMISSION = "ptnt_permission";
	public static final String NODE_TYPE_ROLE_ROOT = "ptnt_role_root";
	public static final String NODE_TYPE_ROLE = "ptnt_role";
	/**
	 * Starts as root, so a node made by the no-arg constructor labels itself with nodeName, which
	 * stays null until setNodeName is called.
	 */
	private String type = NODE_TYPE_ROOT;

	public MRPTreeNode() {

	}

	/**
	 * 初始化自定义的节点
	 * 
	 * @param nodeName
	 * @param nodeType
	 */
	public MRPTreeNode(String nodeName, String nodeType) {
		// Any type is accepted here, but only root, permission-root, default-group and role-root
		// types show nodeName.
		this.nodeName = nodeName;
		this.type = nodeType;
	}

	/**
	 * Each typed constructor sets the type along with the object, so toString reads the slot just
	 * filled.
	 */
	public MRPTreeNode(USMSModule module) {
		this.module = module;
		this.type = NODE_TYPE_MODULE;
	}

	public MRPTreeNode(USMSPermissionGroup pgroup) {
		this.pgroup = pgroup;
		this.type = NODE_TYPE_PERMISSION_GROUP;
	}

	public MRPTreeNode(USMSPermission permission) {
		this.permission = permission;
		this.type = NODE_TYPE_PERMISSION;
	}

	public MRPTreeNode(USMSRole role) {
		this.role = role;
		this.type = NODE_TYPE_ROLE;
	}

	public USMSModule getModule() {
		return module;
	}

	/**
	 * Setters leave the type untouched; setting a module on a permission node, for example, does
	 * not change its label.
	 */
	public void setModule(USMSModule module) {
		this.module = module;
	}

	public USMSPermission getPermission() {
		return permission;
	}

	public void setPermission(USMSPermission permission) {
		this.permission = permission;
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

	public USMSPermissionGroup getPgroup() {
		return pgroup;
	}

	public void setPgroup(USMSPermissionGroup pgroup) {
		this.pgroup = pgroup;
	}

	public USMSRole getRole() {
		return role;
	}

	public void setRole(USMSRole role) {
		this.role = role;
	}

	@Override
	public String toString() {
		if (NODE_TYPE_ROOT.equals(type)) {
			return nodeName;
		} else if (NODE_TYPE_MODULE.equals(type)) {
			// Entity nodes whose object is missing return null as their label rather than
			// throwing.
			return module == null ? null : module.getName();
		} else if (NODE_TYPE_PERMISSION.equals(type)) {
			return permission == null ? null : permission.getName();
		} else if (NODE_TYPE_PERMISSION_GROUP.equals(type)) {
			return pgroup == null ? null : pgroup.getName();
		} else if (NODE_TYPE_PERMISSION_ROOT.equals(type)) {
			return nodeName;
		} else if (NODE_TYPE_PERMISSION_DEFAULT_GROUP.equals(type)) {
			// A default group may have no group object; it then falls back to the custom name,
			// unlike the plain group branch above.
			return pgroup == null ? nodeName : pgroup.getName();
		} else if (NODE_TYPE_ROLE.equals(type)) {
			return role == null ? null : role.getName();
		} else if (NODE_TYPE_ROLE_ROOT.equals(type)) {
			return nodeName;
		}
		// Any type not matched above throws, including a null type, so setType should get one of
		// the handled constants.
		throw new IllegalArgumentException(NBundle.getString("Unknow_Node_Prompt"));
	}
}
