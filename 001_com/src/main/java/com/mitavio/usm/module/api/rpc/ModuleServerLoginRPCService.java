/*
 * Declares the remote login and logout calls a module makes against USMS, which the module-scoped
 * permission service requires before its calls succeed.
 */
package com.mitavio.usm.module.api.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.LoginException;

/**
 * Neither method carries the session-token annotation used on the module-scoped services.
 */
@ServerInvoking (
        method = InvokingMethod.SERVICE_MAPPING,
        identifier = "com.mitavio.usm.webapp.service.app.rpcimpl.ModuleLoginRPCServiceImpl")
public interface ModuleServerLoginRPCService
{
    /**
     * 模块登录USMS
     *
     * @param moduleId
     * @throws HttpRPCException
     */
    void moduleLogin(String moduleId, String password) throws HttpRPCException, LoginException;


    /**
     * 当前登录模块注销登录
     *
     * @throws HttpRPCException
     */
    void logout() throws HttpRPCException;
}
