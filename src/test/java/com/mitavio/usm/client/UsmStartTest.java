package com.mitavio.usm.client;

import com.mitavio.ui.JLinkLabel;
import com.mitavio.usm.client.service.sync.LogService;
import com.mitavio.usm.client.ui.module.mgmt.ModuleMgmtPanel;
import com.mitavio.usm.client.ui.sync.mgmt.ManagerSyncPanel;
import com.mitavio.usm.client.ui.user.mgmt.RootCertMgmtPanel;
import com.mitavio.usm.client.ui.user.mgmt.UserMgmtMainPanel;
import com.mitavio.usm.client.ui.user.mgmt.log.LogPanel;
import com.mitavio.usm.common.UsmActionType;
import com.mitavio.usm.common.UsmResultType;
import com.mitavio.usm.common.utils.USMSVersionHelper;
import com.mitavio.usm.model.USMSLog;
import com.mitavio.usm.webapp.StandInServer;

import java.awt.BorderLayout;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static com.mitavio.usm.client.UiTestSupport.*;
import static org.junit.Assert.*;

/**
 * Start-up and shell: login through ServerChooser, the toolbar views, the version link,
 * re-login to the remembered server.
 */
public class UsmStartTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for every test means no test shares a running server with another.
        server = startServer();
    }

    @After
    public void tearDown() throws Exception {
        closeAll();
        server.stop();
    }

    @Test
    public void loginOpensMainWindowAndReloginUsesRememberedServer() throws Exception {
        ServerChooser sc = openChooser(server, "sys", "sys");
        ((AbstractButton) field(sc, "rememberUserNameCb")).setSelected(true);
        ((AbstractButton) field(sc, "rememberPwdCb")).setSelected(true);
        UsmFrame frame = start(sc);
        // A successful login disposes of the chooser, so it is no longer displayable, and the main
        // panel opens on the user-management view.
        assertFalse(sc.isDisplayable());
        UsmsMainPanel main = mainPanel(frame);
        assertTrue(main.isShowing());
        assertTrue(centre(main) instanceof UserMgmtMainPanel);

        // A new chooser preselects the last server, so the re-login button reaches it.
        ServerChooser next = onEdt(new Callable<ServerChooser>() {
            public ServerChooser call() {
                return new ServerChooser();
            }
        });
        assertEquals("127.0.0.1", ((JComboBox) field(next, "iPCmb")).getSelectedItem());
        assertEquals(String.valueOf(server.getPort()), ((JComboBox) field(next, "portCmb")).getSelectedItem());
        next.dispose();
        // The re-login button logs in again to the preselected server, and no dialog text may come
        // up within the 300 wait.
        click((AbstractButton) field(main, "resetInitJTBtn"));
        assertNull(closeDialog(300));
        // Counts successful results among the first ten login-action log entries: one from
        // start(sc) and one from the re-login make the expected 2.
        int logins = 0;
        for (USMSLog l : new LogService().getLogRangeListByActionType(UsmActionType.login, 0, 10)) {
            logins += l.getResult() == UsmResultType.loginSuccess ? 1 : 0;
        }
        assertEquals(2, logins);
        assertTrue(centre(main) instanceof UserMgmtMainPanel);
        // An empty collection prints as [], so this fails if anything was gathered as uncaught
        // during the test.
        assertEquals("[]", uncaught().toString());
    }

    @Test
    public void wrongPasswordShowsLoginFailedAndStays() throws Exception {
        ServerChooser sc = openChooser(server, "sys", "wrong");
        // With the wrong password the chooser stays showing, no main frame appears, and the dialog
        // text must begin with the login-failed prefix.
        click((AbstractButton) field(sc, "start"));
        assertTrue(closeDialog(TIMEOUT).startsWith("登录失败"));
        assertTrue(sc.isShowing());
        assertNull(shownFrame());

        // A port that makes no address is refused; the right password must not reach the last server.
        onEdt(new Callable<Void>() {
            public Void call() throws Exception {
                ((JComboBox) field(sc, "portCmb")).setSelectedItem("80a");
                ((JTextComponent) field(sc, "testPasswordTxf")).setText("sys");
                return null;
            }
        });
        click((AbstractButton) field(sc, "start"));
        // The exact message names a bad server address, so the failure came from the port and not
        // from the now-correct password.
        assertEquals("登录失败:服务器地址错误", closeDialog(TIMEOUT));
        assertNull(shownFrame());
    }

    @Test
    public void toolbarButtonsShowTheirViews() throws Exception {
        UsmsMainPanel main = mainPanel(login(server));
        // Each row pairs a toolbar button's field name with the panel class expected in the
        // centre; user management comes last, so the loop ends back on the start view.
        Object[][] views = {{"moduleMgmtBtn", ModuleMgmtPanel.class}, {"logBtn", LogPanel.class},
            {"connectorMgmtBtn", ManagerSyncPanel.class}, {"parentCertMgmtBtn", RootCertMgmtPanel.class},
            {"userMgmtBtn", UserMgmtMainPanel.class}};
        for (Object[] v : views) {
            click((AbstractButton) field(main, (String) v[0]));
            // closeDialog(0) runs after every click, before the centre is checked.
            closeDialog(0);
            // The button's field name is the assertion message, so a failing row is named in the
            // report.
            assertTrue(v[0].toString(), ((Class<?>) v[1]).isInstance(centre(main)) && centre(main).isShowing());
        }
        assertEquals("[]", uncaught().toString());
    }

    @Test
    public void versionLinkShowsVersion() throws Exception {
        UsmsMainPanel main = mainPanel(login(server));
        clickMouse(find(main, JLinkLabel.class), 1);
        assertEquals(USMSVersionHelper.getTotalVersion(), closeDialog(TIMEOUT));
    }

    private static java.awt.Component centre(UsmsMainPanel main) {
        // The cast throws ClassCastException if the main panel uses another layout; the result is
        // null when nothing sits in the centre.
        return ((BorderLayout) main.getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }
}
