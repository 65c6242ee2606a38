/*
 * String pid values for permission records: tree browsing, view-tree viewing, organization
 * browsing and management, and cascade authentication.
 */
package com.mitavio.usm.common;

public class PermissionConst {
	//权限表的pid需要用到的常量
	public static final String VIEW_TREE = "view_tree"; //"浏览树"权限
	public static final String VIEW_MUTIP_VIEW = "view_mutip_view"; //"查看视图树"权限
	
	public static final String VIEW_ORG = "view_org";	//浏览机构权限
	public static final String MGMT_ORG = "mgmt_org";	//管理组织机构
	
	public static final String AUTH = "auth";			//级联认证系统，代表级联认证的权限。
}
