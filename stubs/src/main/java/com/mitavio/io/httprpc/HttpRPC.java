/*
 * Stand-in for the maker's HTTP RPC library (not available): builds client proxies for RPC
 * interfaces. A proxy call is sent as one HTTP POST to the server URL; the server's answer is
 * returned, or its exception is thrown. The session held with a server URL lives in one
 * HttpClientContext per URL (keyed by the URL's string form) shared by all proxies.
 */
package com.mitavio.io.httprpc;

import com.mitavio.io.httpdao.HttpClientContext;
import com.mitavio.io.httpdao.HttpConnector;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class HttpRPC {

    /** The server refused the call for want of a logged-in session. */
    public static final int INVAILD_SESSION = 70001;
    /** The server failed while running the call. */
    public static final int APP_SERVER_INTERNAL_ERROR = 72001;

    private static final ConcurrentMap<String, HttpClientContext> CONTEXTS = new ConcurrentHashMap<String, HttpClientContext>();

    private HttpRPC() {
    }

    public static HttpClientContext getClientContext(URL url) {
        String key = url.toString();
        HttpClientContext ctx = CONTEXTS.get(key);
        if (ctx == null) {
            HttpClientContext created = new HttpClientContext();
            ctx = CONTEXTS.putIfAbsent(key, created);
            if (ctx == null) {
                ctx = created;
            }
        }
        return ctx;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(final Class<T> iface, final URL url) {
        ServerInvoking si = iface.getAnnotation(ServerInvoking.class);
        final String identifier = si != null ? si.identifier() : iface.getName();
        InvocationHandler handler = new InvocationHandler() {

            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    String name = method.getName();
                    if (name.equals("equals")) {
                        return proxy == args[0];
                    }
                    if (name.equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    return iface.getName() + "@" + url;
                }
                Class<?>[] types = method.getParameterTypes();
                String[] typeNames = new String[types.length];
                for (int i = 0; i < types.length; i++) {
                    typeNames[i] = types[i].getName();
                }
                HttpRPCRequest req = new HttpRPCRequest();
                req.setRequestType(HttpRPCRequest.TYPE_INVOKE);
                req.setServiceIdentifier(identifier);
                req.setInterfaceName(iface.getName());
                req.setMethodName(method.getName());
                req.setParameterTypes(typeNames);
                req.setArgs(args == null ? new Object[0] : args);

                HttpRPCResponse resp = HttpConnector.sendHttpRequest(url, req);
                Throwable ex = resp.getException();
                if (ex == null) {
                    return resp.getResult();
                }
                if (ex instanceof HttpRPCException) {
                    HttpRPCException rpcEx = (HttpRPCException) ex;
                    if (rpcEx.getCode() == INVAILD_SESSION) {
                        getClientContext(url).fireSessionTokenNotValid(rpcEx.getMessage(), rpcEx.getCode());
                    }
                    throw rpcEx;
                }
                for (Class<?> declared : method.getExceptionTypes()) {
                    if (declared.isInstance(ex)) {
                        throw ex;
                    }
                }
                throw new HttpRPCException(String.valueOf(ex), APP_SERVER_INTERNAL_ERROR);
            }
        };
        return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, handler);
    }
}
