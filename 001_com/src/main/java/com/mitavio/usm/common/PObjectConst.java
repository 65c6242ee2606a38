/*
 * Chinese display names for the permission object kinds: organization, module and view tree.
 */
package com.mitavio.usm.common;

public class PObjectConst {
	
	public static String POBJCET_NAME_ORG = "组织机构";
	public static String POBJCET_NAME_MODULE = "模块";
	public static String POBJCET_NAME_MUTIP_VIEW = "视图树";
}
