/*
 * Bundles a module with its permission groups, the permissions in each group and its roles, so a
 * module's setup can be passed around as one serializable object. Each part starts null and is set
 * separately. Nothing here checks that the permission map's keys match the groups in the pgroup
 * list.
 */
package com.mitavio.usm.common;

import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.usm.model.USMSRole;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 封装模块信息
 */
public class USMSModuleWrapper implements Serializable {
	
	private static final long serialVersionUID = -5780963927354960138L;
	private USMSModule module = null;
	private List<USMSPermissionGroup> pgroup = null;
	private Map<String, List<USMSPermission>> permissionMap = null;//String 是该权限组的id（PgroupxxId）
	private List<USMSRole> roleList = null;
	
	public USMSModule getModule() {
		return module;
	}
	
	public void setModule(USMSModule module) {
		this.module = module;
	}
	
	public Map<String, List<USMSPermission>> getPermissionMap() {
		return permissionMap;
	}
	
	public void setPermissionMap(Map<String, List<USMSPermission>> permissionMap) {
		this.permissionMap = permissionMap;
	}
	
	public List<USMSPermissionGroup> getPgroup() {
		return pgroup;
	}
	
	public void setPgroup(List<USMSPermissionGroup> pgroup) {
		this.pgroup = pgroup;
	}

	public List<USMSRole> getRoleList() {
		return roleList;
	}

	public void setRoleList(List<USMSRole> roleList) {
		this.roleList = roleList;
	}
	
	
}
