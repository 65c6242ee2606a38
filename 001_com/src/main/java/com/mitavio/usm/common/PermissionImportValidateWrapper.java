package com.mitavio.usm.common;

import java.io.Serializable;

/**
 * One row of a permission import file sent to the server for checking; result holds the PermissionImportValidateResult flags the server sets.
 */
public class PermissionImportValidateWrapper implements Serializable {

	private static final long serialVersionUID = -2838337867321306347L;

	private int rowCount;//行号
	private String pgourpName;//权限组名称
	private String pid;//权限标识
	private String pname;//权限名称
	private int priority;//优先级
	private String moduleId;//模块uuid
	private int result;//校验结果

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public String getPgourpName() {
		return pgourpName;
	}

	public void setPgourpName(String pgourpName) {
		this.pgourpName = pgourpName;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
