/*
 * Stand-in server (replaces the real USMS server, which is not available): login of a module
 * server (the client facade USMSRPCService). A module logs in with its mid and the password of
 * its access settings (seeded from the module.<mid>.password settings, kept by
 * ModuleRPCServiceImpl); the module API services then work for the module of the session.
 */
package com.mitavio.usm.webapp.service.app.rpcimpl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.LoginException;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSModuleAccessConfig;
import com.mitavio.usm.module.api.rpc.ModuleServerLoginRPCService;
import com.mitavio.usm.webapp.ServerContext;
import com.mitavio.usm.webapp.service.impl.ModuleRPCServiceImpl;

import java.util.Date;

import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.error;

public class ModuleLoginRPCServiceImpl implements ModuleServerLoginRPCService {

    private final ServerContext context;

    public ModuleLoginRPCServiceImpl(ServerContext context) {
        this.context = context;
    }

    /**
     * The module must exist with HTTP RPC access enabled; with password access the password must
     * match, with no-auth access any password is taken. Counts the access on the module.
     */
    public void moduleLogin(String moduleId, String password) throws HttpRPCException, LoginException {
        USMSModule m = context.service(ModuleRPCServiceImpl.class).findModuleByMid(moduleId);
        if (m == null) {
            throw new LoginException("模块不存在", LoginException.MODULE_LOGIN_FAILED_NO_SUCH_MODULE);
        }
        USMSModuleAccessConfig ac = m.getAccessConfig();
        if (!enabled(ac)) {
            throw new LoginException("模块未启用HTTP接口", LoginException.MODULE_LOGIN_FAILED_INTERFACE_HTTPRPC_DISABLED);
        }
        if (!USMSModuleAccessConfig.MODULE_ACCESS_AUTH_TYPE_NOAUTH.equals(ac.getAuthType())
                && (ac.getPassword() == null || !ac.getPassword().equals(password))) {
            throw new LoginException("模块密码错误", LoginException.MODULE_LOGIN_FAILED_WRONG_PASSWORD);
        }
        ac.setAccessTimes(ac.getAccessTimes() + 1);
        ac.setLastAccessTime(new Date());
        context.markModuleLogin(m.getMid());
    }

    public void logout() throws HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    /**
     * The module logged in on the current session, for the module API services; AuthException
     * when the session has no module login or the module is gone or no longer enabled.
     */
    USMSModule currentModule() throws AuthException {
        USMSModule m = context.service(ModuleRPCServiceImpl.class).findModuleByMid(context.currentModuleId());
        if (m == null || !enabled(m.getAccessConfig())) {
            throw new AuthException("模块未登录");
        }
        return m;
    }

    private static boolean enabled(USMSModuleAccessConfig ac) {
        return ac != null && USMSModuleAccessConfig.MODULE_ACCESS_STATUS_ENABLED.equals(ac.getStatus())
                && (ac.getAuthInterfaceType() == null
                        || USMSModuleAccessConfig.MODULE_ACCESS_AUTH_INTERFACE_TYPE_HTTPRPC.equals(ac.getAuthInterfaceType()));
    }
}
