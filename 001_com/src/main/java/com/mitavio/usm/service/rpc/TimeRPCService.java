/*
 * Declares a single remote call returning a Date, which, unlike the sync and user group calls,
 * carries no HttpRPCSessionTokenRequired marker.
 */
package com.mitavio.usm.service.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;

import java.util.Date;

@ServerInvoking(method = InvokingMethod.SERVICE_MAPPING, identifier = "com.mitavio.usm.webapp.service.impl.TimeRPCServiceImpl")
public interface TimeRPCService {

    public Date getTime() throws HttpRPCException;
}
