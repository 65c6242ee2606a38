/*
 * Holds four string keys that name user authentication settings for basic auth, HW key auth and
 * what each of them requires.
 */
package com.mitavio.usm.common;

public interface UserAuthSettingsConsts {
	public static final String USE_BASIC_AUTH = "useBasicAuth";
	public static final String BASIC_AUTH_REQUIRE_SMS_AUTH = "basicAuthRequireSMSAuth";
	public static final String USE_HW_KEY_AUTH = "useHWKeyAuth";
	public static final String HW_KEY_AUTH_REQUIRE_BASIC_AUTH = "hwKeyAuthRequireBasicAuth";
}
