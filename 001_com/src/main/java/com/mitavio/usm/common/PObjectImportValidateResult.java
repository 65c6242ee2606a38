/*
 * Wraps the per-item validation results of a permission-object import in one serializable list,
 * which is null until set.
 */
package com.mitavio.usm.common;

import java.io.Serializable;
import java.util.List;

public class PObjectImportValidateResult implements Serializable {
	private static final long serialVersionUID = -191654609226153624L;
	private List<PObjectImportValidateWrapper> validateWrappers;

	public List<PObjectImportValidateWrapper> getValidateWrappers() {
		return validateWrappers;
	}
	public void setValidateWrappers(
			List<PObjectImportValidateWrapper> validateWrappers) {
		this.validateWrappers = validateWrappers;
	}
	
	
}
