/*
 * Encodes four login-method flags as "1"/"0" strings in a Properties object attached to a
 * UserAuthSettings, and reads two of those flags back. generateSettings writes the keys through
 * boolToStr, while isUseBasicAuth and isUseHWKeyAuth look up one key each and decode it with
 * strToBool. A missing key or a null settings object reads as false.
 */
package com.mitavio.usm.common.utils;

import com.mitavio.usm.model.UserAuthSettings;

import java.util.Properties;

/**
 * 用户密码登录方式辅助类
 * 
 */
public class AuthSettingsUtils {

    /**
     * bool转成1和0
     */
    public static String boolToStr(boolean bool) {
        if (bool == true) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * 1和0转成bool
     */
    public static boolean strToBool(String str) {
        // Only "1" maps to true; "0", null and any other text such as "true" all fall through to
        // false.
        if ("1".equals(str)) {
            return true;
        } else if ("0".equals(str)) {
            return false;
        }
        return false;
    }

    /**
     * 根据登录方式生成配置信息
     */
    public static UserAuthSettings generateSettings(String userId,
            boolean useBasicAuth,
            boolean basicAuthRequireSMSAuth,
            boolean useHWKeyAuth,
            boolean hwKeyAuthRequireBasicAuth) {
        UserAuthSettings settings = new UserAuthSettings();
        settings.setUserId(userId);
        // Key names here must match the literals the readers search for, e.g. useBasicAuth=true is
        // stored as "1" and later read back as true.
        Properties pro = new Properties();
        pro.setProperty("useBasicAuth", boolToStr(useBasicAuth));
        pro.setProperty("basicAuthRequireSMSAuth", boolToStr(basicAuthRequireSMSAuth));
        pro.setProperty("useHWKeyAuth", boolToStr(useHWKeyAuth));
        pro.setProperty("hwKeyAuthRequireBasicAuth", boolToStr(hwKeyAuthRequireBasicAuth));
        settings.setProperties(pro);
        return settings;
    }

    /**
     * 判断是否用密码方式
     */
    public static boolean isUseBasicAuth(UserAuthSettings settings) {
        if (settings == null) {
            return false;
        }
        boolean res = false;
        Properties pro = settings.getProperties();
        // Scans the key set for an exact, case-sensitive match; if no key matches, res keeps its
        // false default.
        for (Object key : pro.keySet()) {
            String name = (String) key;
            if ("useBasicAuth".equals(name)) {
                res = strToBool(pro.getProperty(name));
                break;
            }
        }
        return res;
    }

    /**
     * 判断是否用key方式
     */
    public static boolean isUseHWKeyAuth(UserAuthSettings settings) {
        if (settings == null) {
            return false;
        }
        boolean res = false;
        Properties pro = settings.getProperties();
        for (Object key : pro.keySet()) {
            String name = (String) key;
            if ("useHWKeyAuth".equals(name)) {
                res = strToBool(pro.getProperty(name));
                break;
            }
        }
        return res;
    }
}
