package com.mitavio.usm.client;

import com.mitavio.usm.client.service.async.agent.ClientClockAgent;
import com.mitavio.usm.webapp.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The client clock (ClientClockAgent) takes the time of the stand-in server, with the URL set up
 * as ServerChooser does.
 */
public class ClientClockAgentTest {

    private StandInServer server;
    private Properties settings;
    private URL url;

    @Before
    public void startServer() throws Exception {
        settings = StandInServer.loadDefaultSettings();
        settings.setProperty("port", "0");
        server = new StandInServer(settings);
        server.start();
        url = new URL("http://127.0.0.1:" + server.getPort() + settings.getProperty("path"));
        ServiceConfig.setUsmsServerURL(url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void clientClockAgentTakesServerTime() throws Exception {
        final CountDownLatch synced = new CountDownLatch(1);
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            public void write(int b) {
                if (b == '\n') {
                    if (line.toString().trim().equals("usm time synced")) {
                        synced.countDown();
                    }
                    line.reset();
                } else {
                    line.write(b);
                }
            }
        }, true));
        try {
            // the agent is a singleton whose tick count other tests may have moved on: sync on the next tick
            java.lang.reflect.Field count = ClientClockAgent.class.getDeclaredField("count");
            count.setAccessible(true);
            count.setInt(ClientClockAgent.getInstance(), 0);
            ClientClockAgent.getInstance().startSyncTime();
            // printed only once the server has answered getTime
            assertTrue("client clock did not take the server time", synced.await(10, TimeUnit.SECONDS));
        } finally {
            ClientClockAgent.getInstance().stopSyncTime();
            System.setOut(out);
        }
        long diff = Math.abs(ClientClockAgent.getInstance().getServerTime().getTime() - System.currentTimeMillis());
        assertTrue("clock off by " + diff + " ms", diff < 5000);
    }
}
