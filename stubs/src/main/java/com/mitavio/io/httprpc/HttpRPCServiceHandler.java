/*
 * Stand-in for the maker's HTTP RPC library (not available): what the server application gives
 * the RPC server: the service objects by identifier, and how a call is run.
 */
package com.mitavio.io.httprpc;

public interface HttpRPCServiceHandler {

    /**
     * The object that implements the service named by a {@link ServerInvoking} identifier, or
     * null when there is none.
     */
    Object getService(String identifier);

    /**
     * Runs one call, normally by {@link HttpRPCCall#proceed()}, and returns its result.
     */
    Object dispatch(HttpRPCCall call) throws Throwable;
}
