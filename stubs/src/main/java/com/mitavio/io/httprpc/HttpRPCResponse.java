/*
 * Stand-in for the maker's HTTP RPC library (not available): the server's answer to one
 * request, either the result or the exception the call ended with.
 */
package com.mitavio.io.httprpc;

import java.io.Serializable;

public class HttpRPCResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private Object result;
    private Throwable exception;

    public HttpRPCResponse(Object result, Throwable exception) {
        this.result = result;
        this.exception = exception;
    }

    public Object getResult() {
        return result;
    }

    public Throwable getException() {
        return exception;
    }
}
