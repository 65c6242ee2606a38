/*
 * Declares one module-scoped lookup of a module record by its module ID, mapped through
 * @ServerInvoking to the named server class.
 */
package com.mitavio.usm.module.api.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.model.USMSModule;

@ServerInvoking (
        method = InvokingMethod.SERVICE_MAPPING,
        identifier = "com.mitavio.usm.webapp.service.app.rpcimpl.USMSModuleRPCServiceImpl4Module")
public interface USMSModuleRPCService
{

    // Declares AuthException besides HttpRPCException, so a lookup can fail on authorization as
    // well as on transport.
    @HttpRPCSessionTokenRequired
    public USMSModule getModuleByModuleId(String moduleId) throws AuthException, HttpRPCException;

}
