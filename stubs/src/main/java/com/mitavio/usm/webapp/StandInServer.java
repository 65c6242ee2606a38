/*
 * Stand-in server (replaces the real USMS server, which is not available): serves the client's
 * RPC interfaces at http://127.0.0.1:<port><path> from the in-memory ServerContext.
 * Run: java com.mitavio.usm.webapp.StandInServer [settings file]; without a file the
 * settings resource usms-standin.properties is used.
 */
package com.mitavio.usm.webapp;

import com.mitavio.io.httprpc.HttpRPCServer;
import com.mitavio.usm.webapp.service.impl.LogRPCServiceImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class StandInServer {

    private static final String SETTINGS_RESOURCE = "/usms-standin.properties";

    private final ServerContext context;
    private HttpRPCServer rpcServer;

    public StandInServer(Properties settings) {
        context = new ServerContext(settings);
        // The operation log listens to every call from the start.
        context.service(LogRPCServiceImpl.class);
    }

    public synchronized void start() throws IOException {
        Properties s = context.getSettings();
        int port = Integer.parseInt(s.getProperty("port", "8090").trim());
        String path = s.getProperty("path", "/usms-web/rpc").trim();
        long timeout = Long.parseLong(s.getProperty("session.timeout.minutes", "30").trim()) * 60000L;
        rpcServer = new HttpRPCServer("127.0.0.1", port, path, timeout, context);
        rpcServer.start();
    }

    public synchronized void stop() {
        if (rpcServer != null) {
            rpcServer.stop();
            rpcServer = null;
        }
    }

    public synchronized int getPort() {
        return rpcServer == null ? -1 : rpcServer.getPort();
    }

    /** The settings shipped as the resource usms-standin.properties. */
    public static Properties loadDefaultSettings() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(SETTINGS_RESOURCE);
        if (in == null) {
            throw new IOException("Missing resource " + SETTINGS_RESOURCE);
        }
        return load(in);
    }

    private static Properties load(InputStream in) throws IOException {
        Properties p = new Properties();
        Reader r = new InputStreamReader(in, "UTF-8");
        try {
            p.load(r);
        } finally {
            r.close();
        }
        return p;
    }

    public static void main(String[] args) throws IOException {
        Properties settings = args.length > 0 ? load(new FileInputStream(args[0])) : loadDefaultSettings();
        StandInServer server = new StandInServer(settings);
        server.start();
        System.out.println("Stand-in USMS server listening on http://127.0.0.1:" + server.getPort()
                + settings.getProperty("path", "/usms-web/rpc").trim());
    }
}
