package com.mitavio.usm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A permission of one module. moduleUid holds the module's id, moduleId its mid.
 */
public class USMSPermission implements Serializable {

	private static final long serialVersionUID = -2390272159950079278L;

	private String id;//权限uuid
	private String pid;//权限标识
	private String name;//权限名称
	private String desc;//描述
	private String pgroupId;//所属权限组id
	private String moduleId;//模块标识mid
	private String moduleUid;//模块uuid
	private Integer priority;//优先级
	private Date createTime;//创建时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPgroupId() {
		return pgroupId;
	}

	public void setPgroupId(String pgroupId) {
		this.pgroupId = pgroupId;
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

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Equal when id matches; the other fields are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final USMSPermission other = (USMSPermission) obj;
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
