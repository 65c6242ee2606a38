/*
 * Holds one constant, the login name string "sys".
 */
package com.mitavio.usm.common;

public class UserConst {
	public static final String USER_SYS_LOGINNAME = "sys";
}
