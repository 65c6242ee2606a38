/*
 * Lists the kinds of user-management operations, one constant per action: login, logout, password
 * change and send, and adding, editing and deleting users, organizations, view nodes, views,
 * roles, groups, modules, permissions, permission groups and objects, plus import, sync and
 * status-change steps. The overridden toString turns a constant into a Chinese display label, so
 * code that needs the identifier must use name() rather than toString().
 */
package com.mitavio.usm.common;

public enum UsmActionType {
	all,			//全部
	login,			//登录系统
	logout,			//退出系统
	changePwd,		//修改密码
	sendPwd,		//发送密码
	addUser,		//新增用户
	deleteUser,		//删除用户
	updateUser,		//编辑用户
	updateUserPic,	//编辑用户头像
	authUser,		//用户授权
	batchAuthUsers,	//批量用户授权
	updateUserAuthMethod,//编辑用户认证方式
	addOrganization,//新增机构
	deleteOrganization,	//删除机构
	updateOrganization,	//编辑机构
	addOrgViewNode,	//新增机构视图节点
	updateOrgViewNode,	//编辑机构视图节点
	deleteOrgViewNode,	//删除机构视图节点
	addViewNode,		//新增视图节点
	updateViewNode,		//编辑视图节点
	deleteViewNode,		//删除视图节点
	addView,	//新增视图 
	updateView,	//编辑视图
	deleteView,	//删除视图
	addRole,		//新增角色
	deleteRole,		//删除角色
	updateRole,		//编辑角色
	addUserGroup,	//新增群组
	deleteUserGroup,	//删除群组
	updateUserGroup,	//编辑群组
	addModule,		//新增模块
	deleteModule,		//删除模块
	updateModule,		//编辑模块
	addPermission,	//新增权限
	deletePermission,	//删除权限
	updatePermission,	//编辑权限
	addPermissionGroup,	//新增权限组
	updatePermissionGroup,	//编辑权限组
	deletePermissionGroup,	//删除权限组
	importPermissionGroupAndPermission,	//导入权限组和权限
	addPObject,		//新增客体
	updatePObject,		//编辑客体
	deletePObject,		//删除客体
	importPObject,		//导入客体
	syncConfig,		//添加同步配置
	startSync,		//开始同步
	changeStatus,	//修改状态
	/**
	 * Declaration order fixes ordinal(), so adding a constant in the middle shifts the ordinals of
	 * all those after it.
	 */
	;
	
	/**
	 * Maps each constant to its label with a switch; for example addUser.toString() gives 添加用户
	 * while addUser.name() stays addUser, so Enum.valueOf on a label throws
	 * IllegalArgumentException.
	 */
	public String toString() {
		switch (this) {
		case all:
			return "全部";
		case login:
			return "登录系统";
		case logout:
			return "退出系统";
		case changePwd:
			return "修改密码";
		case sendPwd:
			return "发送密码";
		case addUser:
			return "添加用户";
		case deleteUser:
			return "删除用户";
		case updateUser:
			return "修改用户";
		case updateUserPic:
			return "修改用户头像";
		case authUser:
			return "授权用户";
		case batchAuthUsers:
			return "批量授权用户";
		case updateUserAuthMethod:
			return "修改用户认证方式";
		case addOrganization:
			return "添加机构";
		case deleteOrganization:
			return "删除机构";
		case updateOrganization:
			return "修改机构";
		case addOrgViewNode:
			return "添加视图机构节点";
		case updateOrgViewNode:
			return "修改视图机构节点";
		case deleteOrgViewNode:
			return "删除视图机构节点";
		case addViewNode:
			return "添加视图节点";
		case updateViewNode:
			return "修改视图节点";
		case deleteViewNode:
			return "删除视图节点";
		// addView, deleteView and updateView appear here in a different order than in the
		// declaration, which is fine because order inside the switch does not matter.
		case addView:
			return "添加视图";
		case deleteView:
			return "删除视图";
		case updateView:
			return "修改视图";
		case addRole:
			return "添加角色";
		case deleteRole:
			return "删除角色";
		case updateRole:
			return "修改角色";
		case addUserGroup:
			return "添加群组";
		case deleteUserGroup:
			return "删除群组";
		case updateUserGroup:
			return "修改群组";
		case addModule:
			return "添加模块";
		case deleteModule:
			return "删除模块";
		case updateModule:
			return "修改模块";
		case addPermission:
			return "添加权限";
		case deletePermission:
			return "删除权限";
		case updatePermission:
			return "修改权限";
		case addPermissionGroup:
			return "添加权限组";
		case deletePermissionGroup:
			return "删除权限组";
		case updatePermissionGroup:
			return "修改权限组";
		case	importPermissionGroupAndPermission:
			return "导入权限组和权限";
		case	addPObject:
			return "添加客体";
		case	updatePObject:
			return "修改客体";
		case	deletePObject:
			return "删除客体";
		case importPObject:
			return "导入客体";
		case	syncConfig:
			return "添加同步配置";
		case	startSync:
			return "开始同步";
		case	changeStatus:
			return "修改状态";
		// Every declared constant has its own case, so this label is returned only for a constant
		// added later without a matching case.
		default:
			return "未知操作";
		}
	}
}
