/*
 * Reads the time from a TimeRPCService proxy for the server URL in ServiceConfig.
 */
package com.mitavio.usm.client.service.sync;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.service.rpc.TimeRPCService;

import java.net.MalformedURLException;
import java.util.Date;

/**
 * 时间服务
 *
 */
public class TimeService {

    /**
     * 获取服务器时间
     * @return 
     * @throws HttpRPCException 
     * @throws java.net.MalformedURLException 
     */
    public Date getTime() throws HttpRPCException, MalformedURLException {
        // The proxy is built on every call rather than once in a constructor, so
        // MalformedURLException surfaces here.
        TimeRPCService ts = (TimeRPCService) HttpRPC.getService(TimeRPCService.class, ServiceConfig.getUsmsServerURL());

        return ts.getTime();
    }
}
