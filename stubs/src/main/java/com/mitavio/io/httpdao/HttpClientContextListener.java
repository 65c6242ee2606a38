/*
 * Stand-in for the maker's HTTP RPC library (not available): is told what happens to the
 * session that the client holds with one server URL.
 */
package com.mitavio.io.httpdao;

public interface HttpClientContextListener {

    void onSessionTokenNotValid(HttpClientContext context, String msg, int code);

    void onHttpSessionCreated(HttpClientContext context);
}
