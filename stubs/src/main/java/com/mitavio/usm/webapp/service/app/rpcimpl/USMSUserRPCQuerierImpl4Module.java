/*
 * Stand-in server (replaces the real USMS server, which is not available): the module API's user
 * queries with a PropertyType filter, over the same users as the client's UserRPCServiceImpl.
 * The result holds only the parts named in the filter (see
 * USMSUserRPCServiceImpl4Module.filtered). Every call needs a module login.
 */
package com.mitavio.usm.webapp.service.app.rpcimpl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.module.api.rpc.USMSUserQuerierRPCService;
import com.mitavio.usm.webapp.ServerContext;

import java.util.ArrayList;
import java.util.List;

public class USMSUserRPCQuerierImpl4Module implements USMSUserQuerierRPCService {

    private final ServerContext context;

    public USMSUserRPCQuerierImpl4Module(ServerContext context) {
        this.context = context;
    }

    public List<USMSUser> getUserByOrgId(String orgId, USMSUser.PropertyType... filter)
            throws AuthException, HttpRPCException {
        List<USMSUser> result = new ArrayList<USMSUser>();
        for (USMSUser u : users().getUserRangeListByOrgId(orgId, 0, -1)) {
            result.add(USMSUserRPCServiceImpl4Module.filtered(u, filter));
        }
        return result;
    }

    /** Null when there is no such user. */
    public USMSUser getUserById(String userId, USMSUser.PropertyType... filter) throws AuthException, HttpRPCException {
        return USMSUserRPCServiceImpl4Module.filtered(users().detail(userId), filter);
    }

    /** Null when there is no such user. */
    public USMSUser getUserByLoginName(String loginName, USMSUser.PropertyType... filter)
            throws AuthException, HttpRPCException {
        USMSUser u = context.getData().findUserByLoginName(loginName);
        return USMSUserRPCServiceImpl4Module.filtered(users().detail(u == null ? null : u.getId()), filter);
    }

    private USMSUserRPCServiceImpl4Module users() {
        return context.service(USMSUserRPCServiceImpl4Module.class);
    }
}
