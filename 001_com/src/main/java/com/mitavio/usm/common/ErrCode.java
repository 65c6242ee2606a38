/*
 * Integer error codes shared by client and server code, grouped by their leading two digits as the
 * group comments describe, plus a separate 10xxx client range. ErrCodeUtil.explain turns a code
 * into text by formatting it with "0000" and looking that string up in the errcode resource
 * bundle. A new constant therefore needs a matching bundle key, or explain returns the "unknown"
 * entry.
 */
package com.mitavio.usm.common;

public interface ErrCode {
	// 70 Number is shared between client and server
	public final static int INVAILD_SESSION = 70001;
	public final static int NO_PERMISSION_ERROR = 70002;

	// 71 Number is only used in client
	public final static int NETWORK_ERROR = 71001;
	/**
	 * Client-side failures in reaching or calling the server, numbered 71001 to 71006.
	 */
	public final static int SERVER_NOT_EXIST = 71002;
	public final static int SERVER_ADDR_ERROR = 71003;
	public final static int CONNECT_TIME_OUT = 71004;
	public final static int SERVER_AUTH_ERROR = 71005;
	public final static int SERVER_INVOKING_ERROR = 71006;

	// 72 Nubmer is only used in server
	public final static int APP_SERVER_INTERNAL_ERROR = 72001;
	/**
	 * Server-side database and network failures continue the 72 group.
	 */
	public final static int DB_EXCEPTION = 72002;
	public final static int DB_CONNECT_ERROR = 72003;
	public final static int SERVER_NETWORK_ERROR = 72004;

	
	// 74、后端返回的操作错误，包括添加用户、修改密码、修改用户、email异常
	public final static int USER_ALREADY_EXIST = 74001; 
	/**
	 * This group is not declared in numeric order: 74005 comes before 74004.
	 */
	public final static int WRONG_OLD_PASSWORD = 74002; 
	public final static int WRONG_USER_ARGU = 74003; 
	public final static int WRONG_EMAIL_URL = 74005;
	public final static int OP_WRONG_TYPE_ORG_OR_USER = 74004; 
	
	// 76 后端返回的操作错误
	public final static int CONNECT_TO_SYNC_CONNECTOR_ERROR = 76001;
	/**
	 * 76 codes cover sync connectors and configuration files.
	 */
	public final static int SYNC_CONNECTOR_NOT_FOUND = 76002;
	public final static int WRONG_CONFIG_ARGS = 76003;
	public final static int CONFIG_FILE_IO_ERROR = 76004;
	
	// 77 后端返回的操作错误
	public final static int UNKNOWN_ERROR = 77001;
	/**
	 * 77 codes are general failures, such as a bad argument or a missing record.
	 */
	public final static int ILLEGAL_ARGUMENT = 77002;
	public final static int NO_SUCH_RECORD = 77003;
	
	
	//78 Number is only used in Permission 
	public final static int PGROUP_NAME_ALREADY_EXIST = 78001;
	public final static int PERMISSION_PID_ALREADY_EXIST = 78002;
	public final static int PERMISSION_NAME_ALREDY_EXIST = 78003;
	public final static int PERMISSION_IS_USING = 78004;
	
	/**
	 * Within the 78 group, each object type takes its own block of ten: permissions 7800x, modules
	 * 7801x, roles 7802x, views 7803x, hardware binding 7804x and organizations 7805x.
	 */
	public final static int MODULE_NAME_ALREADY_EXIST = 78010;
	public final static int MODULE_MID_ALREADY_EXIST = 78011;
	public final static int MODULE_NOT_EXIST = 78012;
	
	public final static int ROLE_NAME_ALREADY_EXIST = 78020;
	public final static int ROLE_RID_ALREADY_EXIST = 78021;
	
	public final static int VIEW_VID_ALREAD_EXIST = 78030;
	
	public final static int ORG_NUMBER_EXIST = 78050;
	
	// HW binding
	public final static int USE_HWKEY_BINDING_INFO_EXIST = 78040;
	public final static int CERT_BINDING_INFO_EXIST = 78041;
	// 99 Client Error
	public final static int CLIENT_UNKNOWN_ERROR = 9999; // 未知错误

	/**
	 * The client codes below are five digits starting at 10001, while CLIENT_UNKNOWN_ERROR is
	 * 9999; explain formats 9999 as "9999", so it too needs its own bundle key.
	 */
	public final static int CLIENT_NETWORK_ERROR = 10001; // 网络错误
	public final static int CLIENT_SERVER_NOT_EXIST = 10010; // 服务器不存在
	public final static int CLIENT_SERVER_ADDR_ERROR = 10011; // 服务器不可用

	public final static int SERVICE_NOT_EXIST = 10100; // 服务不存在
	public final static int APP_SERVER_ERROR = 10110; // 服务器发生异常
	public final static int DB_SERVER_ERROR = 10120; // 数据库异常

	/**
	 * Login-related client codes use 102xx and 103xx.
	 */
	public final static int USER_OR_PASSWD_ERROR = 10200; // 用户名或密码错误
	public final static int USER_INFO_INCORRECT = 10210; // 找到多个匹配用户
	public final static int USER_AUTH_INCORRECT = 10300; // 校验失败
}
