/*
 * Stand-in for the maker's HTTP RPC library (not available): the error that an RPC call raises.
 */
package com.mitavio.io.httprpc;

public class HttpRPCException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int code;

    public HttpRPCException(String msg, int code) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
