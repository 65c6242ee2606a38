/*
 * Stand-in for the maker's HTTP RPC library (not available): the server end of the RPC
 * protocol. It takes HttpRPCRequests POSTed to one path, keeps the client sessions (cookie
 * RPCSESSIONID), refuses methods marked HttpRPCSessionTokenRequired to sessions without a login
 * (code 70001), and answers each call with an HttpRPCResponse holding the result or the exception.
 */
package com.mitavio.io.httprpc;

import com.mitavio.io.httpdao.HttpConnector;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRPCServer {

    private final String host;
    private final int port;
    private final String path;
    private final long sessionTimeoutMillis;
    private final HttpRPCServiceHandler handler;
    private final Map<String, HttpRPCSession> sessions = new ConcurrentHashMap<String, HttpRPCSession>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    /**
     * @param host address to bind
     * @param port port to bind, 0 for any free port
     * @param path the one path that takes requests, e.g. /usms-web/rpc
     * @param sessionTimeoutMillis idle time after which a session is dropped
     */
    public HttpRPCServer(String host, int port, String path, long sessionTimeoutMillis, HttpRPCServiceHandler handler) {
        this.host = host;
        this.port = port;
        this.path = path;
        this.sessionTimeoutMillis = sessionTimeoutMillis;
        this.handler = handler;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext(path, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    handleExchange(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The bound port, useful when 0 was asked for. */
    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    private void handleExchange(HttpExchange exchange) throws IOException {
        String reqPath = exchange.getRequestURI().getPath();
        if (!reqPath.equals(path) && !reqPath.equals(path + "/")) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        HttpRPCResponse response;
        HttpRPCRequest req = null;
        try {
            ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody());
            req = (HttpRPCRequest) in.readObject();
        } catch (Exception ex) {
            req = null;
        }
        HttpRPCSession session = findSession(exchange);
        if (session == null) {
            session = createSession();
            exchange.getResponseHeaders().add("Set-Cookie",
                    HttpConnector.SESSION_COOKIE + "=" + session.getId() + "; Path=" + path + "; HttpOnly");
        }
        if (req == null) {
            response = new HttpRPCResponse(null, new HttpRPCException("Unreadable request", HttpConnector.SERVER_INVOKING_ERROR));
        } else if (req.getRequestType() == HttpRPCRequest.TYPE_KEEP_ALIVE) {
            response = new HttpRPCResponse(null, null);
        } else {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            response = invoke(req, session, ip);
        }
        byte[] body = serialize(response);
        exchange.getResponseHeaders().set("Content-Type", HttpConnector.CONTENT_TYPE);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private HttpRPCResponse invoke(HttpRPCRequest req, HttpRPCSession session, String ip) {
        Method method;
        try {
            Class<?> iface = Class.forName(req.getInterfaceName(), false, HttpRPCServer.class.getClassLoader());
            method = findMethod(iface, req.getMethodName(), req.getParameterTypes());
        } catch (ClassNotFoundException ex) {
            method = null;
        }
        if (method == null) {
            return new HttpRPCResponse(null, new HttpRPCException("No such method: " + req.getInterfaceName()
                    + "." + req.getMethodName(), HttpConnector.SERVER_INVOKING_ERROR));
        }
        if (method.isAnnotationPresent(HttpRPCSessionTokenRequired.class) && !session.isLogined()) {
            return new HttpRPCResponse(null, new HttpRPCException("Session is not logged in", HttpRPC.INVAILD_SESSION));
        }
        Object service = handler.getService(req.getServiceIdentifier());
        if (service == null || !method.getDeclaringClass().isInstance(service)) {
            return new HttpRPCResponse(null, new HttpRPCException("Service not available: "
                    + req.getServiceIdentifier(), HttpConnector.SERVER_NOT_EXIST));
        }
        Object[] args = req.getArgs() == null ? new Object[0] : req.getArgs();
        try {
            return new HttpRPCResponse(handler.dispatch(new HttpRPCCall(session, ip, method, service, args)), null);
        } catch (Throwable th) {
            return new HttpRPCResponse(null, th);
        }
    }

    private static Method findMethod(Class<?> iface, String name, String[] typeNames) {
        for (Method m : iface.getMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            if (typeNames == null || types.length != typeNames.length) {
                continue;
            }
            boolean same = true;
            for (int i = 0; i < types.length && same; i++) {
                same = types[i].getName().equals(typeNames[i]);
            }
            if (same) {
                return m;
            }
        }
        return null;
    }

    private static byte[] serialize(HttpRPCResponse response) throws IOException {
        try {
            return toBytes(response);
        } catch (IOException ex) {
            // The result or the exception would not serialize; the client gets an error instead.
            Object failed = response.getException() != null ? response.getException() : response.getResult();
            return toBytes(new HttpRPCResponse(null, new HttpRPCException("Cannot send answer ("
                    + failed + "): " + ex, HttpRPC.APP_SERVER_INTERNAL_ERROR)));
        }
    }

    private static byte[] toBytes(Object o) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        out.close();
        return bytes.toByteArray();
    }

    private HttpRPCSession findSession(HttpExchange exchange) {
        dropExpiredSessions();
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String part : header.split(";")) {
                String c = part.trim();
                if (c.startsWith(HttpConnector.SESSION_COOKIE + "=")) {
                    HttpRPCSession s = sessions.get(c.substring(HttpConnector.SESSION_COOKIE.length() + 1));
                    if (s != null && s.isValid()) {
                        s.touch();
                        return s;
                    }
                }
            }
        }
        return null;
    }

    private HttpRPCSession createSession() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder id = new StringBuilder();
        for (byte x : b) {
            id.append(String.format("%02x", x & 0xff));
        }
        HttpRPCSession s = new HttpRPCSession(id.toString());
        sessions.put(s.getId(), s);
        return s;
    }

    private void dropExpiredSessions() {
        long now = System.currentTimeMillis();
        for (Iterator<HttpRPCSession> it = sessions.values().iterator(); it.hasNext();) {
            HttpRPCSession s = it.next();
            if (!s.isValid() || now - s.getLastAccessTime() > sessionTimeoutMillis) {
                s.invalidate();
                it.remove();
            }
        }
    }
}
