/*
 * Stand-in server (replaces the real USMS server, which is not available): the data the
 * stand-in services share, kept in memory. Guarded by the ServerContext lock, under which every
 * call runs.
 */
package com.mitavio.usm.webapp;

import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.model.UserHWKeyBindingInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ServerData {

    /** Users by id. The password field of these objects is not used; see {@link #passwords}. */
    private final Map<String, USMSUser> users = new LinkedHashMap<String, USMSUser>();
    /** Login passwords by user id, as the client sends them. */
    private final Map<String, String> passwords = new LinkedHashMap<String, String>();
    /** Organisations by id; the root has id {@link USMSOrganization#ROOT_ID}. */
    private final Map<String, USMSOrganization> orgs = new LinkedHashMap<String, USMSOrganization>();
    /** Module login passwords by module id (settings keys module.&lt;id&gt;.password). */
    private final Map<String, String> modulePasswords = new LinkedHashMap<String, String>();
    /** Hardware key bindings of all users. */
    private final List<UserHWKeyBindingInfo> hwKeyBindings = new ArrayList<UserHWKeyBindingInfo>();
    /**
     * Login-way settings by user id, with the keys of UserAuthSettingsConsts and values "1"/"0".
     * A user without an entry may log in both ways.
     */
    private final Map<String, Properties> authSettings = new LinkedHashMap<String, Properties>();

    public Map<String, USMSUser> getUsers() {
        return users;
    }

    public Map<String, String> getPasswords() {
        return passwords;
    }

    public Map<String, USMSOrganization> getOrgs() {
        return orgs;
    }

    public Map<String, String> getModulePasswords() {
        return modulePasswords;
    }

    public List<UserHWKeyBindingInfo> getHwKeyBindings() {
        return hwKeyBindings;
    }

    public Map<String, Properties> getAuthSettings() {
        return authSettings;
    }

    /** The user with this login name, or null. */
    public USMSUser findUserByLoginName(String loginName) {
        if (loginName == null) {
            return null;
        }
        for (USMSUser u : users.values()) {
            if (loginName.equals(u.getLoginName())) {
                return u;
            }
        }
        return null;
    }
}
