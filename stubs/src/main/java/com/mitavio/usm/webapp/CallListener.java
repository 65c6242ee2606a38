/*
 * Stand-in server (replaces the real USMS server, which is not available): is told of every RPC
 * call the stand-in server has run, e.g. to write the operation log.
 */
package com.mitavio.usm.webapp;

import com.mitavio.io.httprpc.HttpRPCSession;

import java.lang.reflect.Method;

public interface CallListener {

    /**
     * Called after each dispatched call, while the server lock is still held.
     *
     * @param session the caller's session (its attributes are those after the call)
     * @param remoteIp the caller's IP address
     * @param method the RPC interface method called
     * @param args the arguments
     * @param result the result, or null when the call threw
     * @param thrown the exception the call threw, or null
     */
    void callDone(HttpRPCSession session, String remoteIp, Method method, Object[] args,
            Object result, Throwable thrown);
}
