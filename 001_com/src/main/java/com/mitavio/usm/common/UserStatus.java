package com.mitavio.usm.common;

/**
 * Renaming a constant changes its name() and what valueOf accepts.
 */
public enum UserStatus {
	normal,		//正常
	disabled,		//禁用
}
