package com.mitavio.usm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * An object a permission can be limited to, e.g. a class or a room of a module, named by reference type and reference id.
 */
public class USMSPermissionObject implements Serializable {

	private static final long serialVersionUID = -1353087062862179047L;

	private String uuid;//客体uuid
	private String name;//客体名称
	private String referenceId;//引用id
	private String referenceType;//引用类型
	private String referenceTypeName;//引用类型名称
	private String moduleId;//模块标识mid
	private String moduleUid;//模块uuid
	private Date createTime;//创建时间

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public String getReferenceType() {
		return referenceType;
	}

	public void setReferenceType(String referenceType) {
		this.referenceType = referenceType;
	}

	public String getReferenceTypeName() {
		return referenceTypeName;
	}

	public void setReferenceTypeName(String referenceTypeName) {
		this.referenceTypeName = referenceTypeName;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleUid() {
		return moduleUid;
	}

	public void setModuleUid(String moduleUid) {
		this.moduleUid = moduleUid;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Equal when uuid matches; the other fields are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final USMSPermissionObject other = (USMSPermissionObject) obj;
		if ((this.uuid == null) ? (other.uuid != null) : !this.uuid.equals(other.uuid)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 17 * hash + (this.uuid != null ? this.uuid.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		return this.name;
	}

}
