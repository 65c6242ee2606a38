/*
 * Holds one module together with two flags that record whether its basic and its access attributes
 * have been edited; ModuleMgmtPanel keys these wrappers by string in the map it shares with its
 * editing panels and list renderer.
 */
package com.mitavio.usm.client.ui.module.mgmt;

import com.mitavio.usm.model.USMSModule;

public class ModuleModifyWrapper {
	
	// 服务器已经存在(且有可能该模块的某些属性已经被修改过)
	private USMSModule module;
	// 基本属性是否已经被修改过，true-已经被修改过；false-没被修改
	private boolean basicInfoModified;
	// 接入属性是否已经被修改过，true-已经被修改过；false-没被修改
	private boolean accessInfoModified;

	public boolean isAccessInfoModified() {
		return accessInfoModified;
	}

	public void setAccessInfoModified(boolean accessInfoModified) {
		this.accessInfoModified = accessInfoModified;
	}

	public boolean isBasicInfoModified() {
		return basicInfoModified;
	}

	public void setBasicInfoModified(boolean basicInfoModified) {
		this.basicInfoModified = basicInfoModified;
	}

	public USMSModule getModule() {
		return module;
	}

	public void setModule(USMSModule module) {
		this.module = module;
	}

}
