/*
 * Stand-in for the maker's HTTP RPC library (not available): the client's session with one
 * server URL. Every proxy and every HttpConnector request to that URL share it, so the session
 * id that the server hands out at login goes with all later calls.
 */
package com.mitavio.io.httpdao;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpClientContext {

    private volatile String sessionId;
    private final List<HttpClientContextListener> listeners = new CopyOnWriteArrayList<HttpClientContextListener>();

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Records the session id the server sent; listeners hear of a new one.
     */
    public void setSessionId(String id) {
        boolean created;
        synchronized (this) {
            created = id != null && !id.equals(sessionId);
            sessionId = id;
        }
        if (created) {
            for (HttpClientContextListener l : listeners) {
                l.onHttpSessionCreated(this);
            }
        }
    }

    public void addHttpContextListener(HttpClientContextListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeHttpContextListener(HttpClientContextListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the listeners that the server refused the session for a call that needs one.
     */
    public void fireSessionTokenNotValid(String msg, int code) {
        for (HttpClientContextListener l : listeners) {
            l.onSessionTokenNotValid(this, msg, code);
        }
    }
}
