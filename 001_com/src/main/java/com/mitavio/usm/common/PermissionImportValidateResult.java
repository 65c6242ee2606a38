/*
 * Collects what validating a permission import produced: one wrapper per validated item,
 * permission groups keyed by a string, and how many groups the import would add. Each field is
 * stored as given; the count is not derived here from the map or the list, so callers set all
 * three.
 */
package com.mitavio.usm.common;

import com.mitavio.usm.model.USMSPermissionGroup;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PermissionImportValidateResult implements Serializable{
	private static final long serialVersionUID = -967126217460725753L;
	private List<PermissionImportValidateWrapper> validateWrappers;
	
	private Map<String, USMSPermissionGroup> nameKeyPgroupMap;
	
	private int toAddPgroupCount;

	public Map<String, USMSPermissionGroup> getNameKeyPgroupMap() {
		return nameKeyPgroupMap;
	}

	public void setNameKeyPgroupMap(
			Map<String, USMSPermissionGroup> nameKeyPgroupMap) {
		this.nameKeyPgroupMap = nameKeyPgroupMap;
	}

	public List<PermissionImportValidateWrapper> getValidateWrappers() {
		return validateWrappers;
	}

	public void setValidateWrappers(
			List<PermissionImportValidateWrapper> validateWrappers) {
		this.validateWrappers = validateWrappers;
	}

	public int getToAddPgroupCount() {
		return toAddPgroupCount;
	}

	public void setToAddPgroupCount(int toAddPgroupCount) {
		this.toAddPgroupCount = toAddPgroupCount;
	}

	
	
}
