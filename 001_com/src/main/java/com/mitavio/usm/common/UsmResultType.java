/*
 * Lists the outcomes of user-management operations, mostly as Success and Failed pairs for users,
 * organizations, roles, user groups, modules, permissions, permission groups and status changes.
 * Login, password change and user creation get extra outcomes that name a specific cause, and the
 * two sync entries record failure only. toString turns each constant into a Chinese display label,
 * so name() is the value to use when the identifier itself is needed.
 */
package com.mitavio.usm.common;

public enum UsmResultType {
	/**
	 * Login has five outcomes: success, three specific causes (unknown user, wrong password,
	 * locked user) and the general loginFailed.
	 */
	loginSuccess,		//登录成功
	loginNoSuchUser,	//用户不存在
	loginWrongPassword,	//用户密码错误
	loginUserLocked,	//用户已被锁定
	loginFailed,		//登录失败
	logoutSuccess,		//退出成功
	logoutFailed,		//退出失败
	changePwdSuccess,	//修改密码成功
	/**
	 * Reports a wrong old password separately from the general changePwdFailed.
	 */
	changePwdWrongOldPwd,//原密码输入错误
	changePwdFailed,	//修改密码失败
	addUserSuccess,	//添加用户成功
	/**
	 * Marks an add that found the user already present, kept apart from addUserFailed.
	 */
	addUserDuplicated,	//添加用户已存在
	addUserFailed,		//添加用户失败
	deleteUserSuccess,	//删除用户成功
	deleteUserFailed,	//删除用户失败
	updateUserSuccess,	//修改用户成功
	updateUserFailed,	//修改用户失败
	addOrgSuccess,		//添加机构成功
	addOrgFailed,		//添加机构失败
	deleteOrgSuccess,	//删除机构成功
	deleteOrgFailed,	//删除机构失败
	updateOrgSuccess,	//修改机构成功
	updateOrgFailed,	//修改机构失败
	addRoleSuccess,		//添加角色成功
	addRoleFailed,		//添加角色失败
	deleteRoleSuccess,	//删除角色成功
	deleteRoleFailed,	//删除角色失败
	updateRoleSuccess,	//修改角色成功
	updateRoleFailed,	//修改角色失败
	addUserGroupSuccess,		//添加用户群组成功
	addUserGroupFailed,			//添加用户群组失败
	deleteUserGroupSuccess,	//删除用户群组成功
	deleteUserGroupFailed,	//删除用户群组失败
	updateUserGroupSuccess,	//修改用户群组成功
	updateUserGroupFailed,	//修改用户群组失败
	addModuleSuccess,	//添加模块成功
	addModuleFailed,		//添加模块失败
	deleteModuleSuccess,	//删除模块成功
	deleteModuleFailed,	//删除模块失败
	updateModuleSuccess,//修改模块成功
	updateModuleFailed,	//修改模块失败
	addPermissionSuccess,//添加权限成功
	addPermissionFailed,//添加权限失败
	deletePermissionSuccess,	//删除权限成功
	deletePermissionFailed,		//删除权限失败
	updatePermissionSuccess,	//修改权限成功
	updatePermissionFailed,		//修改权限失败
	addPermissionGroupSuccess,	//添加权限组成功
	addPermissionGroupFailed,	//添加权限组失败
	deletePermissionGroupSuccess,	//删除权限组成功
	deletePermissionGroupFailed,	//删除权限组失败
	updatePermissionGroupSuccess,	//修改权限组成功
	updatePermissionGroupFailed,	//修改权限组失败
	changeStatusSuccess,	//修改状态成功
	changeStatusFailed,		//修改状态失败
	/**
	 * Sync has only failure outcomes here, one for users and one for organizations.
	 */
	syncUserFailed,	//同步用户失败
	syncOrgFailed,	//同步机构失败
	/**
	 * Declaration order fixes ordinal(), so inserting a constant shifts the ordinals of all later
	 * ones.
	 */
	;
	
	/**
	 * Maps each constant to its label via the switch; for example deleteRoleFailed.toString()
	 * gives 删除角色失败 while name() gives deleteRoleFailed, so Enum.valueOf cannot parse these labels.
	 */
	public String toString() {
		switch (this) {
		case loginSuccess:
			return "登录成功";
		case loginNoSuchUser:
			return "用户不存在";
		case loginWrongPassword:
			return "用户密码错误";
		// The displayed label comes from this case, not from the comment beside the constant, so
		// loginUserLocked shows 用户已被禁用.
		case loginUserLocked:
			return "用户已被禁用";
		case loginFailed:
			return "登录失败";
		case logoutSuccess:
			return "退出成功";
		case logoutFailed:
			return "退出失败";
		case changePwdSuccess:
			return "修改密码成功";
		case changePwdWrongOldPwd:
			return "原密码输入错误";
		case changePwdFailed:
			return "修改密码失败";
		case addUserSuccess:
			return "添加用户成功";
		case addUserDuplicated:
			return "添加用户已存在";
		case addUserFailed:
			return "添加用户失败";
		case deleteUserSuccess:
			return "删除用户成功";
		case deleteUserFailed:
			return "删除用户失败";
		case updateUserSuccess:
			return "修改用户成功";
		case updateUserFailed:
			return "修改用户失败";
		case addOrgSuccess:
			return "添加机构成功";
		case addOrgFailed:
			return "添加机构失败";
		case deleteOrgSuccess:
			return "删除机构成功";
		case deleteOrgFailed:
			return "删除机构失败";
		case updateOrgSuccess:
			return "修改机构成功";
		case updateOrgFailed:
			return "修改机构失败";
		case addRoleSuccess:
			return "添加角色成功";
		case addRoleFailed:
			return "添加角色失败";
		case deleteRoleSuccess:
			return "删除角色成功";
		case deleteRoleFailed:
			return "删除角色失败";
		case updateRoleSuccess:
			return "修改角色成功";
		case updateRoleFailed:
			return "修改角色失败";
		case addUserGroupSuccess:
			return "添加用户群组成功";
		case addUserGroupFailed:
			return "添加用户群组失败";
		case deleteUserGroupSuccess:
			return "删除用户群组成功";
		case deleteUserGroupFailed:
			return "删除用户群组失败";
		case updateUserGroupSuccess:
			return "修改用户群组成功";
		case updateUserGroupFailed:
			return "修改用户群组失败";
		case addModuleSuccess:
			return "添加模块成功";
		case addModuleFailed:
			return "添加模块失败";
		case deleteModuleSuccess:
			return "删除模块成功";
		case deleteModuleFailed:
			return "删除模块失败";
		case updateModuleSuccess:
			return "修改模块成功";
		case updateModuleFailed:
			return "修改模块失败";
		case addPermissionSuccess:
			return "添加权限成功";
		case addPermissionFailed:
			return "添加权限失败";
		case deletePermissionSuccess:
			return "删除权限成功";
		case deletePermissionFailed:
			return "删除权限失败";
		case updatePermissionSuccess:
			return "修改权限成功";
		case updatePermissionFailed:
			return "修改权限失败";
		case addPermissionGroupSuccess:
			return "添加权限组成功";
		case addPermissionGroupFailed:
			return "添加权限组失败";
		case deletePermissionGroupSuccess:
			return "删除权限组成功";
		case deletePermissionGroupFailed:
			return "删除权限组失败";
		case updatePermissionGroupSuccess:
			return "修改权限组成功";
		case updatePermissionGroupFailed:
			return "修改权限组失败";
		case changeStatusSuccess:
			return "修改状态成功";
		case changeStatusFailed:
			return "修改状态失败";
		case syncUserFailed:
			return "同步用户失败";
		case syncOrgFailed:
			return "同步机构失败";
		// All declared constants have a case, so this label appears only if a constant is added
		// without one.
		default:
			return "结果不详";
		}
	}
}
