/*
 * Blocking client for signing in and out, using a LoginRPCService proxy that the constructor
 * builds from the configured server URL. Both methods forward to the proxy. Any HttpRPCException
 * is logged at SEVERE and then rethrown.
 */
package com.mitavio.usm.client.service.sync;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.common.LoginException;
import com.mitavio.usm.common.LoginResult;
import com.mitavio.usm.service.rpc.LoginRPCService;

import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoginService {

    private LoginRPCService ls = null;

    public LoginService() throws MalformedURLException {
        ls = (LoginRPCService) HttpRPC.getService(LoginRPCService.class, ServiceConfig.getUsmsServerURL());
    }

    /**
     * Only HttpRPCException is caught and logged. A LoginException from the proxy passes straight
     * to the caller with no log entry, and on success the proxy's LoginResult is returned
     * directly.
     */
    public LoginResult login(String loginName, String password) throws HttpRPCException, LoginException {
        try {
            return ls.login(loginName, password);
        } catch (HttpRPCException ex) {
            Logger.getLogger(LoginService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * The call carries no arguments and returns nothing, so success is signalled only by the
     * absence of an exception.
     */
    public void logout() throws HttpRPCException {
        try {
            ls.logout();
        } catch (HttpRPCException ex) {
            Logger.getLogger(LoginService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }
}
