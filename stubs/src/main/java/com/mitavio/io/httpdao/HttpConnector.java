/*
 * Stand-in for the maker's HTTP RPC library (not available): sends one serialized request to a
 * server URL with the session id of that URL's HttpClientContext, and keeps the session id the
 * server answers with.
 */
package com.mitavio.io.httpdao;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCRequest;
import com.mitavio.io.httprpc.HttpRPCResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpConnector {

    /** Name of the cookie that carries the session id. */
    public static final String SESSION_COOKIE = "RPCSESSIONID";
    public static final String CONTENT_TYPE = "application/x-java-serialized-object";

    static final int NETWORK_ERROR = 71001;
    public static final int SERVER_NOT_EXIST = 71002;
    static final int CONNECT_TIME_OUT = 71004;
    public static final int SERVER_INVOKING_ERROR = 71006;

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 120000;

    private HttpConnector() {
    }

    public static HttpRPCResponse sendHttpRequest(URL url, HttpRPCRequest req) throws HttpRPCException {
        HttpClientContext ctx = HttpRPC.getClientContext(url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", CONTENT_TYPE);
            String sessionId = ctx.getSessionId();
            if (sessionId != null) {
                conn.setRequestProperty("Cookie", SESSION_COOKIE + "=" + sessionId);
            }
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(conn.getOutputStream()));
            try {
                out.writeObject(req);
            } finally {
                out.close();
            }

            int status = conn.getResponseCode();
            readSessionCookie(conn, ctx);
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new HttpRPCException("RPC service not found at " + url, SERVER_NOT_EXIST);
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpRPCException("Server answered HTTP " + status, SERVER_INVOKING_ERROR);
            }
            InputStream in = new BufferedInputStream(conn.getInputStream());
            ObjectInputStream oin = new ObjectInputStream(in);
            try {
                Object o = oin.readObject();
                if (!(o instanceof HttpRPCResponse)) {
                    throw new HttpRPCException("Unexpected answer from server", SERVER_INVOKING_ERROR);
                }
                return (HttpRPCResponse) o;
            } finally {
                oin.close();
            }
        } catch (SocketTimeoutException ex) {
            throw new HttpRPCException("Connection timed out: " + ex.getMessage(), CONNECT_TIME_OUT);
        } catch (IOException ex) {
            throw new HttpRPCException("Network error: " + ex, NETWORK_ERROR);
        } catch (ClassNotFoundException ex) {
            throw new HttpRPCException("Cannot read server answer: " + ex, SERVER_INVOKING_ERROR);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void readSessionCookie(HttpURLConnection conn, HttpClientContext ctx) {
        // Header names are matched ignoring case; servers may send "Set-cookie".
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String cookie : header.getValue()) {
                String first = cookie.split(";", 2)[0].trim();
                if (first.startsWith(SESSION_COOKIE + "=")) {
                    ctx.setSessionId(first.substring(SESSION_COOKIE.length() + 1));
                }
            }
        }
    }
}
