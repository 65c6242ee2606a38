/*
 * Declares module-scoped remote user queries by organization, ID or login name, each taking a
 * trailing USMSUser.PropertyType varargs filter.
 */
package com.mitavio.usm.module.api.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.model.USMSUser;

import java.util.List;

/**
 * <pre>
 * 用户信息查询服务
 * </pre>
 *
 */
@ServerInvoking (method = InvokingMethod.SERVICE_MAPPING,
                 identifier = "com.mitavio.usm.webapp.service.app.rpcimpl.USMSUserRPCQuerierImpl4Module")
public interface USMSUserQuerierRPCService
{
    // Calling with no filter arguments passes an empty array, not null; an explicit null argument
    // passes a null array.
    @HttpRPCSessionTokenRequired
    public List<USMSUser> getUserByOrgId(String orgId, USMSUser.PropertyType... filter)
            throws AuthException, HttpRPCException;


    @HttpRPCSessionTokenRequired
    public USMSUser getUserById(String userId, USMSUser.PropertyType... filter)
            throws AuthException, HttpRPCException;


    // USMSUserRPCService has a getUserByLoginName without the filter parameter.
    @HttpRPCSessionTokenRequired
    public USMSUser getUserByLoginName(String loginName, USMSUser.PropertyType... filter)
            throws AuthException, HttpRPCException;


}
