package com.mitavio.usm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A module (an application) whose users are authorized through this server: its uuid, module id (mid), name and access settings.
 */
public class USMSModule implements Serializable {

	private static final long serialVersionUID = 3376919224308496218L;

	private String id;//模块uuid
	private String mid;//模块标识
	private String name;//模块名称
	private String description;//描述
	private USMSModuleAccessConfig accessConfig;//访问配置
	private Date createTime;//创建时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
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

	public USMSModuleAccessConfig getAccessConfig() {
		return accessConfig;
	}

	public void setAccessConfig(USMSModuleAccessConfig accessConfig) {
		this.accessConfig = accessConfig;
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
		final USMSModule other = (USMSModule) obj;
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
