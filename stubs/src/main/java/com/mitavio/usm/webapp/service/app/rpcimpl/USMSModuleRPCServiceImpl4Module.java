/*
 * Stand-in server (replaces the real USMS server, which is not available): the module API's
 * module lookup, over the modules kept by ModuleRPCServiceImpl. Needs a module login.
 */
package com.mitavio.usm.webapp.service.app.rpcimpl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.module.api.rpc.USMSModuleRPCService;
import com.mitavio.usm.webapp.ServerContext;
import com.mitavio.usm.webapp.service.impl.ModuleRPCServiceImpl;

public class USMSModuleRPCServiceImpl4Module implements USMSModuleRPCService {

    private final ServerContext context;

    public USMSModuleRPCServiceImpl4Module(ServerContext context) {
        this.context = context;
    }

    /** By id, else by mid; null when there is none. */
    public USMSModule getModuleByModuleId(String moduleId) throws AuthException, HttpRPCException {
        context.service(ModuleLoginRPCServiceImpl.class).currentModule();
        return context.service(ModuleRPCServiceImpl.class).getModuleById(moduleId);
    }
}
