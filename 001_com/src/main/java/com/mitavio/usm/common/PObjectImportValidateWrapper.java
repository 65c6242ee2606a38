/*
 * Carries one object-import row between client and server: the client fills the name, reference
 * and module fields, and the server writes its check outcome into result before the row comes
 * back. The fields mirror USMSPermissionObject's name, reference and module fields, without its
 * uuid and createTime.
 */
package com.mitavio.usm.common;

import java.io.Serializable;

/**
 * One row of an object import file sent to the server for checking; result holds the PObjectImportValidateResult flags the server sets.
 */
public class PObjectImportValidateWrapper implements Serializable {

	/**
	 * Kept fixed so that rows serialized on one side still read on the other; changing it breaks
	 * the exchange between copies built apart.
	 */
	private static final long serialVersionUID = 1004370960223377563L;

	private String name;//客体名称
	private String referenceId;//引用id
	private String referenceType;//引用类型
	private String referenceTypeName;//引用类型名称
	/**
	 * moduleId takes the module's mid and moduleUid its uuid, two separate values, as in
	 * USMSPermissionObject.
	 */
	private String moduleId;//模块标识mid
	private String moduleUid;//模块uuid
	/**
	 * A plain int, so it reads 0 until setResult is called.
	 */
	private int result;//校验结果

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

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
