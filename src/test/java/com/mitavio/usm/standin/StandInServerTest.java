package com.mitavio.usm.standin;

import com.mitavio.io.httpdao.HttpClientContext;
import com.mitavio.io.httpdao.HttpClientContextListener;
import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSession;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.client.service.async.agent.ClientClockAgent;
import com.mitavio.usm.client.service.sync.LogService;
import com.mitavio.usm.client.service.sync.LoginService;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.LoginException;
import com.mitavio.usm.common.LoginResult;
import com.mitavio.usm.webapp.CallListener;
import com.mitavio.usm.webapp.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Client services of 002 against the stand-in server, with the URL set up as ServerChooser does.
 */
public class StandInServerTest {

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
    public void loginWithRightPasswordReturnsUser() throws Exception {
        String name = settings.getProperty("admin.loginName");
        LoginResult result = new LoginService().login(name, settings.getProperty("admin.password"));
        assertEquals(name, result.getUser().getLoginName());
    }

    @Test
    public void loginWithWrongPasswordThrowsLoginException() throws Exception {
        try {
            new LoginService().login(settings.getProperty("admin.loginName"), "wrong-" + System.nanoTime());
            fail("login with a wrong password succeeded");
        } catch (LoginException ex) {
            assertEquals(LoginException.LOGIN_FAILED_WRONG_PASSWORD, ex.getCode());
        }
    }

    @Test
    public void sessionRequiredCallWithoutLoginIsRefusedAndListenerTold() throws Exception {
        final int[] told = {0};
        HttpClientContext ctx = HttpRPC.getClientContext(url);
        ctx.addHttpContextListener(new HttpClientContextListener() {
            public void onHttpSessionTimeOut(HttpClientContext context) {
            }

            public void onSessionTokenNotValid(HttpClientContext context, String msg, int code) {
                told[0] = code;
            }

            public void onHttpSessionCreated(HttpClientContext context) {
            }

            public void startRebinding() {
            }

            public void onBindingFailed(String msg, int code) {
            }

            public void onBidingSuc(HttpClientContext context) {
            }
        });
        try {
            new LogService().getLogCount();
            fail("call without login was answered");
        } catch (HttpRPCException ex) {
            assertEquals(ErrCode.INVAILD_SESSION, ex.getCode());
        }
        assertEquals(ErrCode.INVAILD_SESSION, told[0]);
    }

    @Test
    public void loginSessionIsSharedByLaterProxies() throws Exception {
        new LoginService().login(settings.getProperty("admin.loginName"), settings.getProperty("admin.password"));
        try {
            new LogService().getLogCount();
        } catch (HttpRPCException ex) {
            // The log service may not exist yet; the session must have been accepted though.
            assertTrue("refused: " + ex.getMessage(), ex.getCode() != ErrCode.INVAILD_SESSION);
        }
    }

    @Test
    public void clientClockAgentTakesServerTime() throws Exception {
        final CountDownLatch timeAsked = new CountDownLatch(1);
        server.getContext().addCallListener(new CallListener() {
            public void callDone(HttpRPCSession session, String remoteIp, Method method, Object[] args,
                    Object result, Throwable thrown) {
                if (method.getName().equals("getTime") && thrown == null) {
                    timeAsked.countDown();
                }
            }
        });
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
            assertTrue("server was not asked for the time", timeAsked.await(10, TimeUnit.SECONDS));
            assertTrue("client clock did not take the server time", synced.await(10, TimeUnit.SECONDS));
        } finally {
            ClientClockAgent.getInstance().stopSyncTime();
            System.setOut(out);
        }
        long diff = Math.abs(ClientClockAgent.getInstance().getServerTime().getTime() - System.currentTimeMillis());
        assertTrue("clock off by " + diff + " ms", diff < 5000);
    }
}
