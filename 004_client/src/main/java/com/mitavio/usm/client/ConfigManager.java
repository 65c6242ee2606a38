/*
 * Stores client settings as string key–value pairs in a static map shared by the whole client,
 * with two of the flags read back as booleans.
 */
package com.mitavio.usm.client;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {

    private static Map<String, String> config = new HashMap();

    /**
     * 是否启用组织结构的key
     */
    public static final String KEY_HAS_ORG = "com.mitavio.usm.config.hasorg";

    /**
     * 是否自行管理用户
     */
    public static final String KEY_SELF_MGMT = "com.mitavio.usm.config.selfmgmt";

    public static final String VALUE_TRUE = "true";

    public static final String VALUE_FALSE = "false";

    public static void putConfig(String key, String value) {
        config.put(key, value);
    }

    public static String getConfig(String key) {
        return config.get(key);
    }

    public static boolean hasOrg() {
        // Only the exact string "true" counts; a missing key, a null value or "TRUE" all give
        // false.
        return VALUE_TRUE.equals(config.get(KEY_HAS_ORG));
    }

    public static boolean isSelfMgmt() {
        return VALUE_TRUE.equals(config.get(KEY_SELF_MGMT));
    }
}
