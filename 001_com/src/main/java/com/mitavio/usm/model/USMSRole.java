package com.mitavio.usm.model;

import com.mitavio.usm.common.USMSPermissionSet;
import java.io.Serializable;
import java.util.Date;

/**
 * A role of one module: a named set of that module's permissions. moduleUUID holds the module's id, moduleId its mid.
 */
public class USMSRole implements Serializable {

	private static final long serialVersionUID = 1707882740434932669L;

	private String id;//角色uuid
	private String rid;//角色标识
	private String name;//角色名称
	private String description;//描述
	private String moduleId;//模块标识mid
	private String moduleUUID;//模块uuid
	private USMSPermissionSet permissionSet = new USMSPermissionSet();//角色包含的权限
	private String creator;//创建者
	private String modifier;//修改者
	private Date createTime;//创建时间
	private Date lastModifyTime;//最后修改时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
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

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleUUID() {
		return moduleUUID;
	}

	public void setModuleUUID(String moduleUUID) {
		this.moduleUUID = moduleUUID;
	}

	public USMSPermissionSet getPermissionSet() {
		return permissionSet;
	}

	public void setPermissionSet(USMSPermissionSet permissionSet) {
		this.permissionSet = permissionSet;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	/**
	 * Equal when id matches; the other fields are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final USMSRole other = (USMSRole) obj;
		// Not yet stored (no id, e.g. made in the add-module wizard): only the object itself.
		if (this.id == null) {
			return this == obj;
		}
		return this.id.equals(other.id);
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
