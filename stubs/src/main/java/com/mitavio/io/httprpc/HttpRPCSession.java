/*
 * Stand-in for the maker's HTTP RPC library (not available): the server side of one client
 * session, like a servlet HttpSession: an id sent to the client as a cookie, attributes, and
 * whether a login has been made in it.
 */
package com.mitavio.io.httprpc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpRPCSession {

    private final String id;
    private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
    private volatile boolean logined;
    private volatile boolean valid = true;
    private volatile long lastAccessTime = System.currentTimeMillis();

    HttpRPCSession(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    /**
     * True once a login call has accepted the caller; methods marked
     * {@link HttpRPCSessionTokenRequired} are refused until then.
     */
    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    /**
     * Ends the session: it loses its attributes and login, and the server forgets it.
     */
    public void invalidate() {
        valid = false;
        logined = false;
        attributes.clear();
    }

    public boolean isValid() {
        return valid;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    void touch() {
        lastAccessTime = System.currentTimeMillis();
    }
}
