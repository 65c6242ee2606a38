/*
 * Drives the log, sync connector and root certificate screens through the main window's buttons,
 * and checks what they show against values read back through the client services. setUp starts a
 * server and logs in before each test, and tearDown closes every window and then stops that
 * server. The private helpers open a screen by clicking its main-window button and then pressing
 * 刷新 or selecting a tab. They return the panel so a test can look inside it for tables, lists and
 * buttons. syncLogCount works out how many sync log rows to expect from the org and user counts
 * the services report.
 */
package com.mitavio.usm.client.ui;

import com.mitavio.ui.JDatePicker;
import com.mitavio.ui.pagination.PaginationPanel;
import com.mitavio.usm.client.UsmsMainPanel;
import com.mitavio.usm.client.service.sync.CertService;
import com.mitavio.usm.client.service.sync.LoginService;
import com.mitavio.usm.client.service.sync.OrgService;
import com.mitavio.usm.client.service.sync.SyncService;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.client.ui.sync.mgmt.ConfigSyncPanel;
import com.mitavio.usm.client.ui.sync.mgmt.ManagerSyncPanel;
import com.mitavio.usm.client.ui.sync.mgmt.StatusSyncPanel;
import com.mitavio.usm.client.ui.user.mgmt.CreateCertPanel;
import com.mitavio.usm.client.ui.user.mgmt.RootCertMgmtPanel;
import com.mitavio.usm.client.ui.user.mgmt.log.LogPanel;
import com.mitavio.usm.common.LoginException;
import com.mitavio.usm.common.UsmResultType;
import com.mitavio.usm.common.sync.connector.SyncConnectorConfig;
import com.mitavio.usm.common.sync.connector.SyncConnectorStatusType;
import com.mitavio.usm.model.Cert;
import com.mitavio.usm.model.SyncEvent;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.webapp.StandInServer;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static com.mitavio.usm.client.UiTestSupport.*;
import static org.junit.Assert.*;

/**
 * Log, sync connector and root certificate views, run from the main window's buttons
 * after a ServerChooser login, against the stand-in server.
 */
public class LogSyncCertUiTest {

    /**
     * Started in setUp for each test and stopped in tearDown, after closeAll.
     */
    private StandInServer server;
    /**
     * Main window reached through the setUp login; openLog, openSyncTab and openCerts click its
     * buttons.
     */
    private UsmsMainPanel main;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        main = mainPanel(login(server));
    }

    @After
    public void tearDown() throws Exception {
        closeAll();
        server.stop();
    }

    /** The log list and its rule: the test's operations are listed newest first with operator and result, 20 a page. */
    @Test
    public void logViewPagesOperationsWithOperatorAndResult() throws Exception {
        // 21 failed logins plus the successful setUp login make 22 logged operations, so the first
        // page holds 20 rows and the second page the remaining 2.
        for (int i = 0; i < 21; i++) {
            try {
                new LoginService().login("sys", "wrong");
                fail("wrong password accepted");
            } catch (LoginException expected) {
                // logged as a failed login
            }
        }
        LogPanel log = openLog();
        JTable table = find(log, JTable.class);
        assertEquals(20, table.getRowCount());
        // Newest first: row 0 of the first page is the last failed login.
        assertEquals(UsmResultType.loginWrongPassword.toString(), table.getValueAt(0, 3));
        click(button(find(log, PaginationPanel.class), ">"));
        // On the second page, row 0 is the oldest failed login and row 1 the oldest entry of all,
        // the successful login from setUp.
        assertEquals(2, table.getRowCount());
        assertEquals("System Administrator", table.getValueAt(1, 1));
        assertEquals("127.0.0.1", table.getValueAt(1, 2));
        assertEquals(UsmResultType.loginSuccess.toString(), table.getValueAt(1, 3));
    }

    /** "展开查询" filters by operator, result and time range; a reversed range is refused. */
    @Test
    public void logSearchFiltersByField() throws Exception {
        // Together with the setUp login this makes two successful logins, and every count asserted
        // below rests on those two rows.
        new LoginService().login("sys", "sys");
        LogPanel log = openLog();
        click(button(log, "展开查询"));
        JTable table = find(log, JTable.class);
        // Column index 1 is the operator; the text "System" is expected to match both rows.
        assertEquals(2, search(log, 1, "System", null, null));
        assertEquals(0, search(log, 1, "nobody", null, null));
        // Column index 3 is the result; a text no row holds gives an empty table.
        assertEquals(0, search(log, 3, "失败", null, null));
        assertEquals(2, search(log, 3, UsmResultType.loginSuccess.toString(), null, null));
        assertEquals("127.0.0.1", table.getValueAt(0, 2));
        // 86400000 ms is 24 hours. The range from yesterday to now holds both logins, while
        // yesterday to yesterday ends before them and holds none.
        Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
        assertEquals(2, search(log, 0, null, yesterday, new Date()));
        assertEquals(0, search(log, 0, null, yesterday, yesterday));
        // A start after the end is refused with a dialog instead of a search, and closeDialog
        // hands back its message.
        search(log, 0, null, new Date(), yesterday);
        assertEquals("开始时间不能大于结束时间!", closeDialog(TIMEOUT));
    }

    /** Edited config fields are saved on 提交 and the form takes the saved config as its baseline. */
    @Test
    public void syncConfigEditIsSaved() throws Exception {
        // Tab index 1 of the sync manager holds the config panel.
        final ConfigSyncPanel config = openSyncTab(1, ConfigSyncPanel.class);
        // The fields are reached by their member names and set on the event dispatch thread.
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                ((JTextComponent) field(config, "rmiPortTF")).setText("2099");
                ((JComboBox) field(config, "autoSyncCb")).setSelectedIndex(0);
                ((JTextComponent) field(config, "autoSyncIntervalTF")).setText("600");
                return null;
            }
        });
        AbstractButton submit = button(config, "提交");
        // The edits make the form differ from the saved config, which enables 提交.
        assertTrue(submit.isEnabled());
        click(submit);
        SyncConnectorConfig saved = new SyncService().getSyncConfig();
        assertEquals(2099, saved.getSyncConnectorRMIPort());
        assertTrue(saved.isAutoStart());
        assertEquals(600, saved.getSyncInterval());
        // Once saved, the new values are the form's baseline again, so 提交 turns off.
        assertFalse(submit.isEnabled());
    }

    /** The shown enable button switches the (seeded enabled) synchroniser off, which refuses a manual sync, then on; its text follows 刷新. */
    @Test
    public void enableButtonTogglesSynchroniser() throws Exception {
        ConfigSyncPanel config = openSyncTab(1, ConfigSyncPanel.class);
        // The button is looked up in the shown frame, and isShowing confirms this is the visible
        // one.
        AbstractButton shown = button(shownFrame(), "禁用同步");
        assertTrue(shown.isShowing());
        click(shown);
        assertEquals(SyncConnectorStatusType.disabled, new SyncService().getSyncConfig().getSyncConnectorStatus());
        StatusSyncPanel status = openSyncTab(0, StatusSyncPanel.class);
        // While the synchroniser is disabled, 开始同步 adds no event to the list.
        click(button(status, "开始同步"));
        assertEquals(0, find(status, JList.class).getModel().getSize());

        openSyncTab(1, ConfigSyncPanel.class);
        // 刷新 reloads the status, after which the same button must read 启用同步.
        click(button(config, "刷新"));
        assertEquals("启用同步", shown.getText());
        click(shown);
        assertEquals(SyncConnectorStatusType.enabled, new SyncService().getSyncConfig().getSyncConnectorStatus());
        assertEquals("禁用同步", shown.getText());
        openSyncTab(0, StatusSyncPanel.class);
        click(button(status, "开始同步"));
        // Once the synchroniser is enabled again, a manual sync adds exactly one event.
        assertEquals(1, find(status, JList.class).getModel().getSize());
    }

    /** A manual sync shows as a new event whose logs, once finished, page 20 at a time; the log view records it. */
    @Test
    public void manualSyncShowsEventAndPagedLogs() throws Exception {
        // Twenty extra users make the sync log longer than one 20-row page.
        addSyncUsers();
        final StatusSyncPanel status = openSyncTab(0, StatusSyncPanel.class);
        click(button(status, "开始同步"));
        final JList events = find(status, JList.class);
        assertEquals(1, events.getModel().getSize());
        // The sync finishes in the background, so waitFor polls the newest event at index 0 until
        // it reports finished or TIMEOUT runs out.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "finished".equals(eventStatus(events));
            }
        }, TIMEOUT));
        // Reloading the list selects the finished event again, whose logs page from the server.
        click((AbstractButton) field(status, "jButton2"));
        assertEquals(0, events.getSelectedIndex());
        JTable logs = find(status, JTable.class);
        // Page one holds the first 20 log rows, starting with 同步开始.
        assertEquals(20, logs.getRowCount());
        assertEquals("同步开始", logs.getValueAt(0, 1));
        click(button(find(status, PaginationPanel.class), ">"));
        // Example: with 1 org and 21 users the total is 24, so page two shows 4 rows and its last
        // row, index 24 - 21 = 3, holds 同步结束.
        int total = syncLogCount();
        assertEquals(total - 20, logs.getRowCount());
        assertEquals("同步结束", logs.getValueAt(total - 21, 1));

        // The manual sync is the newest operation in the log view, recorded as a status change by
        // the logged-in operator.
        JTable ops = find(openLog(), JTable.class);
        assertEquals("System Administrator", ops.getValueAt(0, 1));
        assertEquals(UsmResultType.changeStatusSuccess.toString(), ops.getValueAt(0, 3));
    }

    /** The live increment: while a manual sync runs, its logs arrive in the table a batch at a time, then it shows finished with all. */
    @Test
    public void runningSyncLogsGrowThroughIncrementUntilFinished() throws Exception {
        addSyncUsers();
        // 23 logs after started, 5 a step: the sync runs about 6 s, across two of the screen's 3.5 s polls.
        settings().setProperty("sync.stepMillis", "1200");
        StatusSyncPanel status = openSyncTab(0, StatusSyncPanel.class);
        final AbstractButton start = button(status, "开始同步");
        final JList events = find(status, JList.class);
        final JTable logs = find(status, JTable.class);
        // Started with doClick(0) on the event dispatch thread; the poll below samples the row
        // counts while the event is still syncing.
        onEdt(new Callable<Object>() {
            public Object call() {
                start.doClick(0);
                return null;
            }
        });
        // A TreeSet keeps each distinct row count seen during syncing once, so two or more entries
        // mean the table grew before the sync ended.
        final Set<Integer> rowsWhileSyncing = new TreeSet<Integer>();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return onEdt(new Callable<Boolean>() {
                    public Boolean call() {
                        // Status and row count are read in the same event dispatch call, so each
                        // sample pairs them.
                        if ("syncing".equals(eventStatus(events)) && logs.getRowCount() > 0) {
                            rowsWhileSyncing.add(logs.getRowCount());
                        }
                        return "finished".equals(eventStatus(events));
                    }
                });
            }
        }, TIMEOUT));
        assertTrue("rows while syncing " + rowsWhileSyncing, rowsWhileSyncing.size() >= 2);
        // Once finished, the table holds every log row, as counted by syncLogCount.
        assertEquals(syncLogCount(), logs.getRowCount());
    }

    /** Root certificates and their rule: a root certificate made in the create dialog is listed with its details. */
    @Test
    public void generatedRootCertIsListedWithDetails() throws Exception {
        RootCertMgmtPanel certs = openCerts();
        click(button(certs, "生成证书"));
        final CreateCertPanel create = find(dialog(), CreateCertPanel.class);
        // 生成 with an empty name is refused with a message in the dialog's nActionPane1, and the
        // dialog stays open.
        click(button(create, "生成"));
        waitIdle();
        assertEquals("证书名称不能为空！", msg(create, "nActionPane1"));
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                ((JTextComponent) field(create, "nameTxf")).setText("Test Root");
                ((JTextComponent) field(create, "organizationTxf")).setText("Test Org");
                ((JTextComponent) field(create, "unitTxf")).setText("Test Unit");
                return null;
            }
        });
        click(button(create, "生成"));
        // A valid request closes the dialog; the list is read only after dialog() returns null and
        // the queue is idle.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog() == null;
            }
        }, TIMEOUT));
        waitIdle();
        JList list = find(certs, JList.class);
        // The new root is the only one listed and is selected, so its details fill the table.
        assertEquals(1, list.getModel().getSize());
        assertEquals("Test Root", ((Cert) list.getSelectedValue()).getName());
        JTable details = find(certs, JTable.class);
        // In the details table, row 0 holds the name and row 6 the organization, both in column 1.
        assertEquals("Test Root", details.getValueAt(0, 1));
        assertEquals("Test Org", details.getValueAt(6, 1));
    }

    /** The selected root's public certificate is saved to the chosen file as X.509. */
    @Test
    public void downloadSavesPublicCertificate() throws Exception {
        // The root is made through CertService rather than the dialog, so this test exercises only
        // the download path.
        Cert req = new Cert();
        req.setName("Download Root");
        new CertService().addRootCert(req);
        RootCertMgmtPanel certs = openCerts();
        File file = new File(clientHome(), "root.crt");
        click(button(certs, "下载公有证书"));
        // The save chooser is answered with root.crt in the client home, and the result message
        // must read 下载成功.
        approveChooser(file);
        assertEquals("下载成功", answer(2));
        X509Certificate x509;
        FileInputStream in = new FileInputStream(file);
        try {
            // The saved file must parse as an X.509 certificate whose subject is just the CN built
            // from the root's name.
            x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } finally {
            in.close();
        }
        assertEquals("CN=Download Root", x509.getSubjectX500Principal().getName());
    }

    /**
     * Opens the log view and presses 刷新, so operations logged before opening are listed.
     */
    private LogPanel openLog() throws Exception {
        click((AbstractButton) field(main, "logBtn"));
        LogPanel log = find(main, LogPanel.class);
        click(button(log, "刷新"));
        return log;
    }

    /** Runs a search on the column at index (0 time, 1 operator, 3 result); returns the rows shown. */
    private int search(final LogPanel log, final int column, final String text, final Date from, final Date to)
            throws Exception {
        // The column index, the text and both dates are set on the event dispatch thread before
        // 查询. A null text leaves the field's previous text in place, while the dates are set even
        // when null.
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                ((JComboBox) field(log, "jComboBox1")).setSelectedIndex(column);
                if (text != null) {
                    ((JTextComponent) field(log, "jTextField1")).setText(text);
                }
                ((JDatePicker) field(log, "jDatePicker1")).setSelectedDate(from);
                ((JDatePicker) field(log, "jDatePicker2")).setSelectedDate(to);
                return null;
            }
        });
        click(button(log, "查询"));
        // The number of rows shown after 查询 is the search result.
        return find(log, JTable.class).getRowCount();
    }

    /**
     * Opens the sync manager and selects the tab at index tab (0 status, 1 config, as the tests
     * use them). It then waits for the event queue before looking up the panel of the given type.
     */
    private <T extends Component> T openSyncTab(final int tab, Class<T> type) throws Exception {
        click((AbstractButton) field(main, "connectorMgmtBtn"));
        final ManagerSyncPanel sync = find(main, ManagerSyncPanel.class);
        onEdt(new Callable<Object>() {
            public Object call() {
                find(sync, JTabbedPane.class).setSelectedIndex(tab);
                return null;
            }
        });
        waitIdle();
        return find(sync, type);
    }

    /**
     * Opens the root certificate view and presses 刷新 so roots made through the service are listed.
     */
    private RootCertMgmtPanel openCerts() throws Exception {
        click((AbstractButton) field(main, "parentCertMgmtBtn"));
        RootCertMgmtPanel certs = find(main, RootCertMgmtPanel.class);
        click(button(certs, "刷新"));
        return certs;
    }

    /**
     * Adds users sync0 to sync19 through UserService, so a sync logs more rows than fit on one
     * page.
     */
    private void addSyncUsers() throws Exception {
        for (int i = 0; i < 20; i++) {
            USMSUser u = new USMSUser();
            u.setLoginName("sync" + i);
            u.setName("Sync User " + i);
            new UserService().addUser(u);
        }
    }

    /** A sync logs its start, each org and user, and its end. */
    private static int syncLogCount() throws Exception {
        // Example: 2 orgs and 22 users give 26 rows, namely start, 2 orgs, 22 users and end.
        return new OrgService().getAllOrganization().size() + new UserService().getUserCount() + 2;
    }

    private static String eventStatus(JList events) {
        // Only the first list element is checked; an empty list gives null, which matches neither
        // syncing nor finished.
        return events.getModel().getSize() == 0 ? null : ((SyncEvent) events.getModel().getElementAt(0)).getStatus();
    }
}
