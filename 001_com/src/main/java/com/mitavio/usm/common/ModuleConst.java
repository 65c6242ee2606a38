/*
 * Identifier and Chinese display name of the user management module.
 */
package com.mitavio.usm.common;

public class ModuleConst {
	public static final String MODULE_MID = "usms";
	public static final String MODULE_NAME = "用户管理模块";
}
