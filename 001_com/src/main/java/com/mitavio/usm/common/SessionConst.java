/*
 * Attribute keys for session values about the user, the module and the agent type, plus the two
 * values the agent-type key can hold.
 */
package com.mitavio.usm.common;

public interface SessionConst {
	public static final String KEY_USER_ID = "userId";
	public static final String KEY_USER_LOGINNAME = "userLoginName";
	public static final String KEY_USER_NAME = "uname";
	public static final String KEY_MODULE_ID = "moduleId";
	public static final String KEY_USER_AGENT_TYPE = "userAgent";
	public static final String VALUE_USER_AGENT_TYPE_CLIENT = "client";
	public static final String VALUE_USER_AGENT_TYPE_APP_SERVER = "appServer";
}
