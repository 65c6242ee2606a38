/*
 * Stand-in server (replaces the real USMS server, which is not available): holds the settings,
 * the shared data and the service objects, and runs every RPC call while holding its own lock,
 * so the service implementations need no locking of their own. During a call it knows the
 * caller's session and IP address.
 */
package com.mitavio.usm.webapp;

import com.mitavio.io.httprpc.HttpRPCCall;
import com.mitavio.io.httprpc.HttpRPCServiceHandler;
import com.mitavio.io.httprpc.HttpRPCSession;
import com.mitavio.usm.common.OrganizationType;
import com.mitavio.usm.common.RecordStatus;
import com.mitavio.usm.common.SessionConst;
import com.mitavio.usm.common.UserStatus;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerContext implements HttpRPCServiceHandler {

    /** Package of the stand-in service classes; identifiers outside it name no service. */
    private static final String SERVICE_PACKAGE = "com.mitavio.usm.webapp.";

    private final Properties settings;
    private final ServerData data = new ServerData();
    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
    private final List<CallListener> callListeners = new CopyOnWriteArrayList<CallListener>();
    private HttpRPCCall currentCall;

    public ServerContext(Properties settings) {
        this.settings = settings;
        seed();
    }

    public Properties getSettings() {
        return settings;
    }

    public ServerData getData() {
        return data;
    }

    /**
     * The one instance of a service class, made on first use with its public constructor taking
     * a ServerContext.
     */
    public synchronized <T> T service(Class<T> implClass) {
        Object s = services.get(implClass);
        if (s == null) {
            try {
                s = implClass.getConstructor(ServerContext.class).newInstance(this);
            } catch (Exception ex) {
                throw new IllegalStateException("Cannot create service " + implClass.getName(), ex);
            }
            services.put(implClass, s);
        }
        return implClass.cast(s);
    }

    public synchronized Object getService(String identifier) {
        if (identifier == null || !identifier.startsWith(SERVICE_PACKAGE)) {
            return null;
        }
        Class<?> c;
        try {
            c = Class.forName(identifier);
        } catch (ClassNotFoundException ex) {
            return null;
        }
        return service(c);
    }

    public synchronized Object dispatch(HttpRPCCall call) throws Throwable {
        currentCall = call;
        try {
            Object result = null;
            Throwable thrown = null;
            try {
                result = call.proceed();
            } catch (Throwable th) {
                thrown = th;
            }
            for (CallListener l : callListeners) {
                try {
                    l.callDone(call.getSession(), call.getRemoteAddress(), call.getMethod(), call.getArgs(), result, thrown);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
            if (thrown != null) {
                throw thrown;
            }
            return result;
        } finally {
            currentCall = null;
        }
    }

    public void addCallListener(CallListener listener) {
        callListeners.add(listener);
    }

    /** The session of the call being run, or null outside a call. */
    public synchronized HttpRPCSession currentSession() {
        return currentCall == null ? null : currentCall.getSession();
    }

    /** The logged-in user of the current session, or null (e.g. for a module session). */
    public synchronized USMSUser currentUser() {
        HttpRPCSession s = currentSession();
        String id = s == null ? null : (String) s.getAttribute(SessionConst.KEY_USER_ID);
        return id == null ? null : data.getUsers().get(id);
    }

    /** The logged-in module's id in the current session, or null. */
    public synchronized String currentModuleId() {
        HttpRPCSession s = currentSession();
        return s == null ? null : (String) s.getAttribute(SessionConst.KEY_MODULE_ID);
    }

    /** Marks the current session as logged in by this user (a client login). */
    public synchronized void markUserLogin(USMSUser user) {
        HttpRPCSession s = currentSession();
        s.setAttribute(SessionConst.KEY_USER_ID, user.getId());
        s.setAttribute(SessionConst.KEY_USER_LOGINNAME, user.getLoginName());
        s.setAttribute(SessionConst.KEY_USER_NAME, user.getName());
        s.setAttribute(SessionConst.KEY_USER_AGENT_TYPE, SessionConst.VALUE_USER_AGENT_TYPE_CLIENT);
        s.removeAttribute(SessionConst.KEY_MODULE_ID);
        s.setLogined(true);
    }

    /** Marks the current session as logged in by this module (an application server login). */
    public synchronized void markModuleLogin(String moduleId) {
        HttpRPCSession s = currentSession();
        s.setAttribute(SessionConst.KEY_MODULE_ID, moduleId);
        s.setAttribute(SessionConst.KEY_USER_AGENT_TYPE, SessionConst.VALUE_USER_AGENT_TYPE_APP_SERVER);
        s.removeAttribute(SessionConst.KEY_USER_ID);
        s.removeAttribute(SessionConst.KEY_USER_LOGINNAME);
        s.removeAttribute(SessionConst.KEY_USER_NAME);
        s.setLogined(true);
    }

    /**
     * Seeds the root organisation, the administrator and the module passwords from the settings.
     */
    private void seed() {
        Date now = new Date();
        USMSOrganization root = new USMSOrganization(USMSOrganization.ROOT_ID);
        root.setName(settings.getProperty("root.org.name", "Root"));
        root.setNodeLevel(USMSOrganization.ROOT_LEVEL);
        root.setOrgType(OrganizationType.org);
        root.setChildOrgList(new ArrayList<USMSOrganization>());
        root.setSyncType(USMSOrganization.SYNC_TYPE_SELFMGMT);
        root.setRecordStatus(RecordStatus.normal);
        root.setCreateTime(now);
        root.setLastModifyTime(now);
        data.getOrgs().put(root.getId(), root);

        USMSUser admin = new USMSUser(USMSUser.SYS_USER_ID);
        admin.setLoginName(settings.getProperty("admin.loginName", USMSUser.SYS_USER_ID));
        admin.setName(settings.getProperty("admin.name", "Administrator"));
        admin.setOrg(root);
        admin.setStatus(UserStatus.normal);
        admin.setSyncType(USMSUser.SYNC_TYPE_SELFMGMT);
        admin.setRecordStatus(RecordStatus.normal);
        admin.setCreateTime(now);
        admin.setLastModifyTime(now);
        admin.setLastPwdModifyTime(now);
        data.getUsers().put(admin.getId(), admin);
        data.getPasswords().put(admin.getId(), settings.getProperty("admin.password", ""));

        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("module.") && key.endsWith(".password") && key.length() > 16) {
                data.getModulePasswords().put(key.substring(7, key.length() - 9), settings.getProperty(key));
            }
        }
    }
}
