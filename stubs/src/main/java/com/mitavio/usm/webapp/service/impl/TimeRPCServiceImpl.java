/*
 * Stand-in server (replaces the real USMS server, which is not available): the time service,
 * answering with the server's clock.
 */
package com.mitavio.usm.webapp.service.impl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.service.rpc.TimeRPCService;
import com.mitavio.usm.webapp.ServerContext;

import java.util.Date;

public class TimeRPCServiceImpl implements TimeRPCService {

    public TimeRPCServiceImpl(ServerContext context) {
    }

    public Date getTime() throws HttpRPCException {
        return new Date();
    }
}
