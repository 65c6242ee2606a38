/*
 * Stand-in for the maker's HTTP RPC library (not available): one decoded call on the server,
 * handed to the HttpRPCServiceHandler, which runs it with proceed().
 */
package com.mitavio.io.httprpc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HttpRPCCall {

    private final HttpRPCSession session;
    private final String remoteAddress;
    private final Method method;
    private final Object service;
    private final Object[] args;

    HttpRPCCall(HttpRPCSession session, String remoteAddress, Method method, Object service, Object[] args) {
        this.session = session;
        this.remoteAddress = remoteAddress;
        this.method = method;
        this.service = service;
        this.args = args;
    }

    public HttpRPCSession getSession() {
        return session;
    }

    /** The caller's IP address. */
    public String getRemoteAddress() {
        return remoteAddress;
    }

    /** The RPC interface method that was called. */
    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }

    /**
     * Runs the call on the service object; the exception the method throws comes out as itself.
     */
    public Object proceed() throws Throwable {
        try {
            return method.invoke(service, args);
        } catch (InvocationTargetException ex) {
            throw ex.getCause();
        }
    }
}
