/*
 * Drives the user management window through authorisation, batch authorisation, password reset and
 * mailing, login methods, hardware-key binding, and certificate issue, download and revocation,
 * then checks each result through the client services. data creates two orgs, four users, two
 * permissions, a role, a permission object and a root certificate, then refreshes the org tree on
 * the EDT so the view shows them. Buttons are clicked with hit, which does not wait, and results
 * are polled through waitFor with the Callable factories below. Every test ends by asserting that
 * nothing was left uncaught, and @After closes any dialogs still open.
 */
package com.mitavio.usm.client.ui;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.ui.NActionPane;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.client.service.sync.CertService;
import com.mitavio.usm.client.service.sync.LoginService;
import com.mitavio.usm.client.service.sync.ModuleService;
import com.mitavio.usm.client.service.sync.PObjectService;
import com.mitavio.usm.client.service.sync.PermissionService;
import com.mitavio.usm.client.service.sync.RoleService;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.client.ui.module.auth.BatchAuthPanel;
import com.mitavio.usm.client.ui.module.auth.UserAuthPanel;
import com.mitavio.usm.client.ui.module.mgmt.PObjectTree;
import com.mitavio.usm.client.ui.module.mgmt.PermissionAndRoleTree;
import com.mitavio.usm.client.ui.user.mgmt.AddBindingInfoPanel;
import com.mitavio.usm.client.ui.user.mgmt.BindingCertToHWKeyPanel;
import com.mitavio.usm.client.ui.user.mgmt.BindingMgmtPanel;
import com.mitavio.usm.client.ui.user.mgmt.CertRevocationPanel;
import com.mitavio.usm.client.ui.user.mgmt.IssueCertPanel;
import com.mitavio.usm.client.ui.user.mgmt.OrgTreePanel;
import com.mitavio.usm.client.ui.user.mgmt.UnboundPane;
import com.mitavio.usm.client.ui.user.mgmt.UserMgmtPanel;
import com.mitavio.usm.client.util.HWKeyScanningUtil;
import com.mitavio.usm.common.LoginException;
import com.mitavio.usm.common.LoginResult;
import com.mitavio.usm.model.Cert;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.usm.service.rpc.LoginRPCService;
import com.mitavio.usm.webapp.service.impl.UserRPCServiceImpl;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.mitavio.usm.client.UiTestSupport.*;
import static org.junit.Assert.*;

/**
 * Authorisation, passwords, login methods, hardware keys and user certificates, each
 * run from the user toolbar of the user management view, plus the hardware-key login.
 */
public class AuthKeyCertUiTest extends UserMgmtUiBase {

    static {
        try {
            // createTempFile followed by delete gives an unused path for the key's store file. It
            // is set in a static initializer so the property exists before anything reads it.
            File store = File.createTempFile("et199-", ".properties");
            store.delete();
            System.setProperty("et199.storeFile", store.getPath());
        } catch (Exception ex) {
            // Wrapping the error makes a failure here abort the class's initialisation instead of
            // going unnoticed.
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * The key id comes from et199.keyId, with a fixed default. The bound key's id and the key's
     * login properties are compared against it.
     */
    private static final String KEY_ID = System.getProperty("et199.keyId", "0200001251471B12");
    /** The stand-in server logs the mails the real one would send; held here so its handler stays. */
    private static final Logger MAIL_LOG = Logger.getLogger(UserRPCServiceImpl.class.getName());
    /**
     * The list is copy-on-write because the log handler may add to it from a thread other than the
     * test's, while the test reads the size and the entries.
     */
    private static final List<String> MAILS = new CopyOnWriteArrayList<String>();

    static {
        // Every log record's message is stored; the password test compares MAILS.size() before and
        // after an action to tell whether a mail went out.
        MAIL_LOG.addHandler(new Handler() {
            public void publish(LogRecord r) {
                MAILS.add(r.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }
    /**
     * Set in data to the module whose mid is "demo"; its mid and id tag the permissions, the role
     * and the object created there.
     */
    private static USMSModule demo;

    @BeforeClass
    public static void data() throws Exception {
        String root = USMSOrganization.ROOT_ID;
        // Both orgs sit directly under the root. t6a, t6b and t6d go into the first org, and t6c
        // alone goes into the second.
        USMSOrganization a = addOrg("T6甲", root);
        USMSOrganization b = addOrg("T6乙", root);
        USMSUser ua = new USMSUser();
        ua.setLoginName("t6a");
        ua.setName("张甲");
        ua.setPassword("pw-t6a");
        ua.setEmail("t6a@example.com");
        ua.setOrg(a);
        // t6a is added directly with a known password and a mail address, because the password
        // test logs in with "pw-t6a".
        new UserService().addUser(ua);
        addUser("t6b", "李甲", a.getId());
        addUser("t6c", "王乙", b.getId());
        addUser("t6d", "赵甲", a.getId());
        // If no module has mid "demo", demo stays null and the next line throws.
        for (USMSModule m : new ModuleService().getAllModuleList()) {
            if ("demo".equals(m.getMid())) {
                demo = m;
            }
        }
        // Both permissions go into the first permission group of the demo module.
        String group = new PermissionService().getPermissionsGroupsByModule(demo.getId()).get(0).getId();
        USMSPermission p1 = permission("t6p1", group);
        permission("t6p2", group);
        USMSRole r = new USMSRole();
        r.setRid("t6r");
        r.setName("T6角色");
        r.setModuleId(demo.getMid());
        r.setModuleUUID(demo.getId());
        // The role holds only t6p1, so a user given t6r gains t6p1 through the role, while t6p2
        // has to be checked on its own.
        r.getPermissionSet().add(p1);
        new RoleService().addRole(r);
        USMSPermissionObject o = new USMSPermissionObject();
        o.setName("T6客体");
        o.setReferenceId("ref-1");
        o.setReferenceType("Thing");
        o.setReferenceTypeName("东西");
        o.setModuleId(demo.getMid());
        o.setModuleUid(demo.getId());
        new PObjectService().addPObject(o);
        Cert req = new Cert();
        req.setName("T6根证书");
        req.setOrganizationName("T6");
        req.setCountryName("CN");
        req.setPassword("rootpw");
        // The root certificate is the issuer for the certificate tests;
        // certificateBoundToNewKeyAndWrittenOntoIt takes it with getRootCerts().get(0).
        new CertService().addRootCert(req);
        edt(new Runnable() {
            public void run() {
                try {
                    ((OrgTreePanel) field(main, "orgTreePanel1")).refreshOrg();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
        waitIdle();
    }

    private static USMSPermission permission(String pid, String group) throws Exception {
        USMSPermission p = new USMSPermission();
        p.setPid(pid);
        p.setName("权限" + pid);
        p.setPriority(5);
        p.setPgroupId(group);
        p.setModuleId(demo.getMid());
        p.setModuleUid(demo.getId());
        return new PermissionService().addPermission(p);
    }

    @After
    public void closeDialogs() throws Exception {
        // Repeats while closeDialog still returns a dialog, so every dialog that a failed test
        // leaves open gets closed.
        while (closeDialog(300) != null) {
        }
    }

    /** Clicks the owner's button; unlike press() it does not wait for the agents (the key scan runs on). */
    private static void hit(Object owner, String button) throws Exception {
        click((AbstractButton) field(owner, button));
    }

    // ---------------------------------------------------------------- A5: authorisation

    @Test
    public void authorisedGrantsShowInRolesAndPermissionsTab() throws Exception {
        // Selects t6a's org in the tree, then t6a's row, before the authorise button is clicked.
        UserMgmtPanel ump = pickUser("t6a");
        hit(ump, "authUserBtn");
        UserAuthPanel ap = shown(UserAuthPanel.class);
        waitAgents();
        PermissionAndRoleTree prt = field(ap, "permissionAndRoleTree1");
        check(prt.getTree(), "T6角色");
        check(prt.getTree(), "权限t6p2");
        // the granted permission's objects are shown, all chosen
        PObjectTree objects = field(ap, "pobjectTreeForAll");
        // Checking t6p2 marks its permission objects as chosen without further clicks, so T6客体 is
        // among the selected ones.
        assertTrue(names(objects.getSelectedPObject()).contains("T6客体"));
        hit(ap, "confirmAuthBtn");
        assertTrue(waitFor(gone(ap), TIMEOUT));

        USMSUser u = new UserService().getDetailUserById(serverUser("t6a").getId());
        // rids does not filter, so "[t6r]" also shows that t6a holds no other role.
        assertEquals("[t6r]", rids(u.getRoleSet().getRoleList()));
        assertTrue(pids(u.getPermissionSet().getPermissionList()).contains("t6p2"));
        assertTrue(names(objectsOf(u, "t6p2")).contains("T6客体"));

        assertEquals("[]", uncaught().toString());
    }

    @Test
    public void batchAddCoverAndClearAcrossOrgs() throws Exception {
        // Add mode grants both permissions to everyone in both orgs; t6b and t6c each stand for
        // one org.
        batchAuth("authAddTb", "权限t6p1", "权限t6p2");
        for (String login : new String[] {"t6b", "t6c"}) {
            assertTrue(login, grants(login).containsAll(Arrays.asList("t6p1", "t6p2")));
        }
        // Clear mode removes only the checked t6p1 and leaves t6p2 in place.
        batchAuth("batchClearAuth", "权限t6p1");
        assertFalse(grants("t6b").contains("t6p1"));
        assertTrue(grants("t6b").contains("t6p2"));
        assertTrue(grants("t6c").contains("t6p2"));
        batchAuth("authCoverTb", "权限t6p1");
        // Cover mode replaces the user's grants with the checked ones. pids keeps only t6
        // permissions, so "[t6p1]" means t6p2 is gone.
        assertEquals("[t6p1]", grants("t6c").toString());
        assertEquals("[]", uncaught().toString());
    }

    /** In the batch window a double-click on a user row shows that user. */
    @Test
    public void batchWindowDoubleClickShowsTheUser() throws Exception {
        hit((UserMgmtPanel) field(main, "userMgmtPanel1"), "batchAuthBtn");
        BatchAuthPanel bap = shown(BatchAuthPanel.class);
        waitAgents();
        // Only the second org is checked, and t6c is its only user, so the first row is t6c.
        check((JTree) field(bap, "jTree1"), "T6乙");
        JTable users = field(bap, "userTableComp");
        assertTrue(waitFor(rows(users), TIMEOUT));
        clickMouse(users, 2);
        JDialog shown = dialog();
        assertNotNull(shown);
        // The label texts are collected before the dialog is closed, so the assertion does not
        // depend on the dialog after it is gone.
        List<String> texts = new ArrayList<String>();
        for (JLabel l : findAll(shown, JLabel.class)) {
            texts.add(l.getText());
        }
        closeDialog(TIMEOUT);
        bap.dispose();
        assertTrue(texts.toString(), texts.contains("王乙"));
    }

    /**
     * The table fills asynchronously, so callers poll until it has at least one row.
     */
    private static Callable<Boolean> rows(final JTable t) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return t.getRowCount() > 0;
            }
        };
    }

    /** Opens the batch window, checks both T6 orgs and the permissions, submits in the given mode. */
    private static void batchAuth(String mode, String... permissions) throws Exception {
        hit((UserMgmtPanel) field(main, "userMgmtPanel1"), "batchAuthBtn");
        BatchAuthPanel bap = shown(BatchAuthPanel.class);
        waitAgents();
        JTree orgs = field(bap, "jTree1");
        check(orgs, "T6甲");
        check(orgs, "T6乙");
        PermissionAndRoleTree prt = field(bap, "permissionAndRoleTree1");
        for (String p : permissions) {
            check(prt.getTree(), p);
        }
        // the mode is chosen in the confirmation dialog
        hit(bap, "confirmAuthBtn");
        // The confirm panel must be showing before the mode button is clicked, because the mode
        // buttons belong to that panel.
        Component confirm = field(bap, "confirmPanel");
        assertTrue(waitFor(showing(confirm), TIMEOUT));
        hit(bap, mode);
        hit(bap, "doAuthBtn");
        // waitAgents after the panel closes lets the grants be written before callers read them
        // from the server.
        assertTrue(waitFor(gone(confirm), TIMEOUT));
        waitAgents();
    }

    /** Selects the tree row whose text is name and clicks its check box unless it is checked already, as a user does. */
    private static void check(final JTree tree, final String name) throws Exception {
        edt(new Runnable() {
            public void run() {
                // The tree is read and clicked on the EDT, because Swing components are not
                // thread-safe.
                DefaultMutableTreeNode n = node(tree, name);
                assertNotNull("no node " + name, n);
                TreePath path = new TreePath(n.getPath());
                // makeVisible expands the ancestors; for a collapsed row getPathBounds would
                // return null.
                tree.makeVisible(path);
                // a press selects the row, the click then toggles its box
                tree.setSelectionPath(path);
                // Returning for a row already checked keeps a second call from toggling it off
                // again.
                if (((SelectableTreeNode<?>) n).isSelected()) {
                    return;
                }
                Rectangle r = tree.getPathBounds(path);
                // The click lands 5 pixels in from the row's left edge at half its height, where
                // the check box sits. A row at y = 40 that is 20 high is clicked at y = 50.
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
            }
        });
        waitAgents();
    }

    private static List<String> grants(String login) throws Exception {
        // Reads the user's grants from the server and keeps only the sorted t6 permission ids.
        return pids(new UserService().getDetailUserById(serverUser(login).getId()).getPermissionSet().getPermissionList());
    }

    /**
     * Returns an empty list when the user holds no objects under pid, so names() of the result is
     * empty rather than null.
     */
    private static List<USMSPermissionObject> objectsOf(USMSUser u, String pid) {
        for (Map.Entry<USMSPermission, List<USMSPermissionObject>> e
                : u.getPermissionObjectSet().getPermissionPObjectMap().entrySet()) {
            if (pid.equals(e.getKey().getPid())) {
                return e.getValue();
            }
        }
        return new ArrayList<USMSPermissionObject>();
    }

    /**
     * Keeps only the pids that start with "t6" and sorts them, so comparisons like "[t6p1]" do not
     * depend on other permissions or on server order.
     */
    private static List<String> pids(List<USMSPermission> l) {
        List<String> r = new ArrayList<String>();
        for (USMSPermission p : l) {
            if (p.getPid().startsWith("t6")) {
                r.add(p.getPid());
            }
        }
        Collections.sort(r);
        return r;
    }

    /**
     * Roles are listed in server order without filtering.
     */
    private static String rids(List<USMSRole> l) {
        List<String> r = new ArrayList<String>();
        for (USMSRole x : l) {
            r.add(x.getRid());
        }
        return r.toString();
    }

    private static List<String> names(List<USMSPermissionObject> l) {
        List<String> r = new ArrayList<String>();
        for (USMSPermissionObject o : l) {
            r.add(o.getName());
        }
        return r;
    }

    // ---------------------------------------------------------------- A6: BindingMgmtPanel

    @Test
    public void resetPasswordOptionallyMailedAndSendPassword() throws Exception {
        BindingMgmtPanel bp = openBinding("t6a");
        hit(bp, "resetPwdBtn");
        // "abc" is refused, and the next assertion shows the old password still works.
        type(bp, "newPwdTxFd", "abc");
        hit(bp, "confirmResetBtn");
        assertTrue(logsIn("t6a", "pw-t6a"));
        type(bp, "newPwdTxFd", "newpass1");
        hit(bp, "confirmResetBtn");
        assertTrue(waitFor(hasPassword("t6a", "newpass1"), TIMEOUT));
        assertTrue(waitFor(hidden(bp, "resetPwdPane"), TIMEOUT));
        // The mail count is taken only after the first reset, so only the mails from the following
        // actions are counted.
        int sent = MAILS.size();

        hit(bp, "resetPwdBtn");
        type(bp, "newPwdTxFd", "newpass2");
        // This button resets the password and sends a mail, which adds exactly one message.
        hit(bp, "jButton5");
        assertTrue(waitFor(hidden(bp, "resetPwdPane"), TIMEOUT));
        assertEquals(sent + 1, MAILS.size());
        String mail = MAILS.get(sent);
        // The new password follows the marker "的密码：" in the mail. Because the marker is four
        // characters long, the substring starts at indexOf + 4.
        assertTrue(mail, logsIn("t6a", mail.substring(mail.indexOf("的密码：") + 4)));

        hit(bp, "sendPwdBtn");
        // Sending the password adds a second mail, so the total is sent + 2.
        hit(bp, "sendPasswordBtn");
        assertTrue(waitFor(hidden(bp, "sendPwdPanel"), TIMEOUT));
        assertEquals(sent + 2, MAILS.size());
        assertEquals("[]", uncaught().toString());
    }

    @Test
    public void loginMethodsAreSavedAndShownAgain() throws Exception {
        BindingMgmtPanel bp = openBinding("t6b");
        // a new user may log in with password or key (the server's defaults)
        assertTrue(((AbstractButton) field(bp, "useBasicAuthInfoLoginCb")).isSelected());
        assertTrue(((AbstractButton) field(bp, "useUSBKeyInfoLoginCb")).isSelected());
        // This unchecks password login and requires the password together with the key, which the
        // server stores as useBasicAuth 0, useHWKeyAuth 1 and hwKeyAuthRequireBasicAuth 1.
        hit(bp, "useBasicAuthInfoLoginCb");
        hit(bp, "andBasicAuthCb");
        hit(bp, "sureBtn");
        assertTrue(waitFor(gone(bp), TIMEOUT));
        Properties saved = new UserService().getUserAuthSettingsByUserId(serverUser("t6b").getId()).getProperties();
        assertEquals("0", saved.getProperty("useBasicAuth"));
        assertEquals("1", saved.getProperty("useHWKeyAuth"));
        assertEquals("1", saved.getProperty("hwKeyAuthRequireBasicAuth"));

        // Reopening the dialog shows that it reads the saved settings back, not its defaults.
        BindingMgmtPanel again = openBinding("t6b");
        assertTrue(((AbstractButton) field(again, "useUSBKeyInfoLoginCb")).isSelected());
        assertFalse(((AbstractButton) field(again, "useBasicAuthInfoLoginCb")).isSelected());
        assertTrue(((AbstractButton) field(again, "andBasicAuthCb")).isSelected());
        assertEquals("[]", uncaught().toString());
    }

    @Test
    public void keyIsScannedPinCheckedBoundListedAndUnbound() throws Exception {
        BindingMgmtPanel bp = openBinding("t6c");
        hit(bp, "addBindingBtn");
        AddBindingInfoPanel add = shown(AddBindingInfoPanel.class);
        Component pinPane = field(add, "checkPinPane");
        assertTrue(waitFor(showing(pinPane), TIMEOUT));
        // A wrong PIN brings a message, and the PIN pane stays open.
        type(add, "userPinTxtFd", "00000000");
        hit(add, "checkBtn");
        assertTrue(msg(add, "nActionPane2").contains("pin码输入有误"));
        assertTrue(pinPane.isShowing());
        hit(add, "cancelBtn1");
        // Binding stays disabled until the PIN has been checked.
        assertFalse(((AbstractButton) field(add, "bindingBtn")).isEnabled());
        hit(add, "checkPinBtn");
        assertTrue(pinPane.isShowing());
        // The key's PIN is 12345678; the same value is used in
        // certificateBoundToNewKeyAndWrittenOntoIt.
        type(add, "userPinTxtFd", "12345678");
        hit(add, "checkBtn");
        assertTrue(waitFor(hidden(add, "checkPinPane"), TIMEOUT));

        // the key's user PIN is reset (8 characters only)
        hit(add, "resetPinBtn");
        type(add, "userPinTxtFd1", "1234");
        hit(add, "checkBtn1");
        // A four-character PIN is refused with the eight-character message.
        assertTrue(msg(add, "nActionPane3").contains("八位"));
        type(add, "userPinTxtFd1", "87654321");
        hit(add, "checkBtn1");
        assertTrue(waitFor(hidden(add, "resetPinPane"), TIMEOUT));
        // The key itself now takes only the new PIN.
        assertTrue(HWKeyScanningUtil.verifyET199UserPin(KEY_ID, "87654321"));
        assertFalse(HWKeyScanningUtil.verifyET199UserPin(KEY_ID, "12345678"));

        hit(add, "bindingBtn");
        assertTrue(waitFor(gone(add), TIMEOUT));
        assertTrue(waitFor(rows(bp, "bindingTable", 1), TIMEOUT));
        // Column 0 of the binding table holds the bound key's id.
        assertEquals(KEY_ID, ((JTable) field(bp, "bindingTable")).getValueAt(0, 0) + "");
        assertEquals(1, bindings("t6c").size());
        // TestUserHWKeyLogin: the server logs the key's user in only while it is bound
        assertEquals("t6c", hwKeyLogin().getUser().getLoginName());

        // unbind the selected key
        hit(bp, "unbindBtn");
        UnboundPane un = shown(UnboundPane.class);
        hit(un, "sureBtn");
        assertTrue(waitFor(gone(un), TIMEOUT));
        assertTrue(waitFor(rows(bp, "bindingTable", 0), TIMEOUT));
        assertEquals(0, bindings("t6c").size());
        try {
            // With the binding gone, the server refuses the key login with the hardware-key error
            // code.
            hwKeyLogin();
            fail("unbound key logged in");
        } catch (LoginException ex) {
            assertEquals(LoginException.LOGIN_FAILED_HW_KEY_ERROR, ex.getCode());
        }
        // The PIN is set back to 12345678 so the other key test can still check it.
        assertTrue(HWKeyScanningUtil.resetET199UserPin(KEY_ID, "12345678"));
        assertEquals("[]", uncaught().toString());
    }

    @Test
    public void failedUnbindIsReported() throws Exception {
        UserHWKeyBindingInfo b = new UserHWKeyBindingInfo();
        b.setUserId(serverUser("t6d").getId());
        // The binding is made directly through the service, so no key has to be scanned to set it
        // up.
        b.setHwKeyId("FFFF0000");
        b.setHwKeyType("ET199AUTO");
        b.setBindingType("ID");
        new UserService().addHWKeyBindingInfo(b);
        BindingMgmtPanel bp = openBinding("t6d");
        hit(bp, "unbindBtn");
        UnboundPane un = shown(UnboundPane.class);
        // someone else removes the binding meanwhile
        new UserService().deleteHWKeyBindingInfo(b);
        hit(un, "sureBtn");
        waitAgents();
        // After the failure the button is enabled again and a non-empty message is shown, so the
        // user can retry or cancel.
        assertTrue(((AbstractButton) field(un, "sureBtn")).isEnabled());
        JLabel msg = ((NActionPane) field(un, "nActionPane1")).getMsgLabel();
        assertTrue(msg.isShowing());
        assertFalse(msg.getText().isEmpty());
        hit(un, "cancelBtn");
        // After cancelling, the reloaded table shows that the binding is gone.
        assertTrue(waitFor(rows(bp, "bindingTable", 0), TIMEOUT));
    }

    @Test
    public void certificateIssuedListedDownloadedAndRevoked() throws Exception {
        BindingMgmtPanel bp = openBinding("t6d");
        // t6d starts the test without certificates.
        assertEquals(0, ((JTable) field(bp, "userCertTbl")).getRowCount());
        hit(bp, "issueCertBtn");
        IssueCertPanel ip = shown(IssueCertPanel.class);
        // The issue button is enabled only once the dialog has finished loading.
        assertTrue(waitFor(enabled(ip, "issueBtn"), TIMEOUT));
        type(ip, "certNameTxf", "t6d证书");
        type(ip, "pwdTxf", "ab cd1");
        type(ip, "pwdTxf2", "ab cd1");
        hit(ip, "issueBtn");
        // "ab cd1" is refused with a message that names the length range.
        assertTrue(msg(ip, "nActionPane1").contains("6到20"));
        type(ip, "pwdTxf", "certpw1");
        type(ip, "pwdTxf2", "certpw1");
        hit(ip, "issueBtn");
        assertTrue(waitFor(gone(ip), TIMEOUT));
        assertTrue(waitFor(rows(bp, "userCertTbl", 1), TIMEOUT));
        // Column 3 shows the certificate's status text.
        assertEquals("正常", ((JTable) field(bp, "userCertTbl")).getValueAt(0, 3));
        // The issued certificate is fetched again by id; its key bytes are what the two downloads
        // below must match.
        Cert issued = new CertService().getCertsById(new CertService().getIssueCertsByUserId(serverUser("t6d").getId()).get(0).getId());
        assertEquals("t6d证书", issued.getName());

        // both files are saved where the user chose
        File dir = Files.createTempDirectory("t6-certs").toFile();
        download(bp, "downLoadUserPubliceCertBtn", new File(dir, "pub.crt"));
        assertArrayEquals(issued.getPublicKey(), Files.readAllBytes(new File(dir, "pub.crt").toPath()));
        download(bp, "downLodadUserPrivateCertBtn", new File(dir, "pri.pfx"));
        assertArrayEquals(issued.getPrivateKey(), Files.readAllBytes(new File(dir, "pri.pfx").toPath()));

        // revoke it
        hit(bp, "certRevocationBtn");
        CertRevocationPanel cp = shown(CertRevocationPanel.class);
        hit(cp, "sureBtn");
        assertTrue(waitFor(gone(cp), TIMEOUT));
        // The status cell changes to the revoked text, and the server marks the certificate's
        // status false.
        assertTrue(waitFor(cell(bp, "userCertTbl", 0, 3, "已作废"), TIMEOUT));
        assertFalse(((AbstractButton) field(bp, "certRevocationBtn")).isEnabled());
        assertFalse(new CertService().getIssueCertsByUserId(serverUser("t6d").getId()).get(0).isUserCertStatus());
        assertEquals("[]", uncaught().toString());
    }

    /** Presses a download button, saves to file in the chooser and closes the "saved" question. */
    private static void download(Object bp, String button, File file) throws Exception {
        hit(bp, button);
        // The file chooser is approved with the target file, and a JOptionPane then reports
        // success.
        approveChooser(file);
        JOptionPane op = shown(JOptionPane.class);
        assertEquals("下载成功", op.getMessage());
        click(button(op, "关闭"));
        // After the success message is closed, the binding dialog's prompt panel is hidden.
        assertTrue(waitFor(hidden(bp, "promptPanel"), TIMEOUT));
    }

    @Test
    public void certificateBoundToNewKeyAndWrittenOntoIt() throws Exception {
        Cert req = new Cert();
        req.setName("t6b证书");
        req.setUserId(serverUser("t6b").getId());
        req.setPassword("certpw2");
        Cert root = new CertService().getRootCerts().get(0);
        // The certificate is issued to t6b directly from the first root certificate, so the dialog
        // has one to offer.
        new CertService().addIssueCert(root.getId(), req);
        BindingMgmtPanel bp = openBinding("t6b");
        hit(bp, "addCertBindingBtn");
        // choosing the menu item closes the popup, then runs the item
        edt(new Runnable() {
            public void run() {
                MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        });
        // The popup path was cleared first so that this item's action runs as it does after a real
        // menu choice.
        hit(bp, "bindingToNewItem");
        BindingCertToHWKeyPanel kp = shown(BindingCertToHWKeyPanel.class);
        assertTrue(waitFor(showing((Component) field(kp, "checkPinPane")), TIMEOUT));
        type(kp, "userPinTxtFd", "12345678");
        hit(kp, "checkBtn");
        assertTrue(waitFor(hidden(kp, "checkPinPane"), TIMEOUT));
        assertEquals("t6b证书", ((Cert) ((JComboBox) field(kp, "selectCertCb")).getSelectedItem()).getName());
        // the files written onto the key are staged in the temp folder and removed once written
        String tmp = System.getProperty("java.io.tmpdir");
        File staging = Files.createTempDirectory("t6-key").toFile();
        // when the files cannot be staged (a plain file stands where the folder should be), the
        // write fails: the dialog says so and stays open
        File notAFolder = File.createTempFile("t6-key", ".file");
        // A plain file set as the temp folder makes staging fail. The message must report the
        // failure, and the dialog must stay open with binding enabled again.
        System.setProperty("java.io.tmpdir", notAFolder.getPath());
        try {
            hit(kp, "bindingBtn");
            waitAgents();
            assertTrue(waitFor(enabled(kp, "bindingBtn"), TIMEOUT));
            assertTrue(msg(kp, "nActionPane1").contains("失败"));
            assertTrue(kp.isShowing());
            // A fresh empty folder lets the second attempt succeed, and the folder being empty
            // afterwards shows the staged files were removed.
            System.setProperty("java.io.tmpdir", staging.getPath());
            hit(kp, "bindingBtn");
            assertTrue(waitFor(gone(kp), TIMEOUT));
        } finally {
            // The temp folder is restored in finally, so later code gets the real one even if an
            // assertion fails.
            System.setProperty("java.io.tmpdir", tmp);
            notAFolder.delete();
        }
        assertEquals(0, staging.list().length);
        assertTrue(waitFor(rows(bp, "bindingTable", 1), TIMEOUT));
        UserHWKeyBindingInfo b = bindings("t6b").get(0);
        assertEquals(KEY_ID, b.getHwKeyId());
        // The binding refers to t6b's issued certificate.
        assertEquals(new CertService().getIssueCertsByUserId(serverUser("t6b").getId()).get(0).getId(), b.getBindingCertId());
        // the key (its stand-in's store file) now holds the certificate and its .pfx
        Properties key = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("et199.storeFile"))) {
            key.load(in);
        }
        Cert c = new CertService().getCertsById(b.getBindingCertId());
        // The key's store file keeps each written file as base64. Its decoded bytes must begin
        // with the certificate's public key and with its private key.
        assertTrue(startsWith(key.getProperty("file.2.crt"), c.getPublicKey()));
        assertTrue(startsWith(key.getProperty("file.1.pfx"), c.getPrivateKey()));
        assertEquals("[]", uncaught().toString());
    }

    /** True when the user logs in with the password, in a session of its own (the view keeps its own). */
    private static boolean logsIn(String login, String pwd) throws Exception {
        try {
            // The URL plus "/" gives this login its own HttpRPC context, so the view's session is
            // not replaced. Only LoginException means false; other errors are thrown on.
            HttpRPC.getService(LoginRPCService.class, new URL(ServiceConfig.getUsmsServerURL() + "/")).login(login, pwd);
            return true;
        } catch (LoginException ex) {
            return false;
        }
    }

    private static Callable<Boolean> hasPassword(final String login, final String pwd) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return logsIn(login, pwd);
            }
        };
    }

    /** True once the panel's sub-form (e.g. resetPwdPane) is no longer showing. */
    private static Callable<Boolean> hidden(final Object owner, final String name) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // field is looked up each time it is polled, so the lookup goes to the named field
                // as it currently is.
                return !((Component) field(owner, name)).isShowing();
            }
        };
    }

    private static boolean startsWith(String base64, byte[] prefix) {
        // Decodes the value, then compares its first prefix.length bytes. With 10 decoded bytes
        // and a 12-byte prefix the result is false before any comparison.
        byte[] data = Base64.getDecoder().decode(base64);
        return data.length >= prefix.length
                && Arrays.equals(Arrays.copyOf(data, prefix.length), prefix);
    }

    private static Callable<Boolean> enabled(final Object owner, final String name) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((Component) field(owner, name)).isEnabled();
            }
        };
    }

    private static Callable<Boolean> cell(final Object owner, final String table, final int row, final int col,
            final Object value) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JTable t = field(owner, table);
                // The row count is checked before getValueAt, so polling while the table is still
                // loading does not go out of bounds. value must not be null.
                return t.getRowCount() > row && value.equals(t.getValueAt(row, col));
            }
        };
    }

    private static Callable<Boolean> showing(final Component c) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return c.isShowing();
            }
        };
    }

    /** True once the component's dialog is closed. */
    private static Callable<Boolean> gone(final Component c) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return !c.isShowing();
            }
        };
    }

    private static Callable<Boolean> rows(final Object owner, final String table, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The count must match exactly, so this can wait for a table to shrink to 0 as
                // well as to grow.
                return ((JTable) field(owner, table)).getRowCount() == n;
            }
        };
    }

    /** Logs in with the key as TestUserHWKeyLogin does, then logs the session back in as sys. */
    private static LoginResult hwKeyLogin() throws Exception {
        // The plain URL is the context the view and the services use, so the key login replaces
        // their session.
        LoginRPCService srv = HttpRPC.getService(LoginRPCService.class, ServiceConfig.getUsmsServerURL());
        Properties pro = new Properties();
        pro.setProperty("KEY_ID", KEY_ID);
        pro.setProperty("KEY_TYPE", "ET199AUTO");
        try {
            return srv.loginForHWKey(pro);
        } finally {
            // Logging back in as sys is in finally, so the sys session is restored even when the
            // key login is refused.
            new LoginService().login("sys", "sys");
        }
    }

    private static List<UserHWKeyBindingInfo> bindings(String login) throws Exception {
        return new UserService().getHWKeyBindingInfosByUserId(serverUser(login).getId());
    }

    // ---------------------------------------------------------------- helpers

    /** Selects the user in the view's table as a user does: its org in the org tree, then its row. */
    private static UserMgmtPanel pickUser(String login) throws Exception {
        USMSUser u = serverUser(login);
        // The org is looked up on the server, and its name is the tree row to select.
        String orgName = serverOrgById(u.getOrg().getId()).getName();
        JTree tree = ((OrgTreePanel) field(main, "orgTreePanel1")).jTree1();
        select(tree, orgName);
        selectRow(login);
        return field(main, "userMgmtPanel1");
    }

    /** Opens the user's password/login-method/key/certificate dialog and waits for its loads. */
    private static BindingMgmtPanel openBinding(String login) throws Exception {
        UserMgmtPanel ump = pickUser(login);
        hit(ump, "bindingMgmtBtn");
        final BindingMgmtPanel bp = shown(BindingMgmtPanel.class);
        waitAgents();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The dialog's key and certificate lists have finished loading once both refresh
                // buttons are enabled.
                return ((AbstractButton) field(bp, "refreshBtn")).isEnabled()
                        && ((AbstractButton) field(bp, "refreshCertBtn")).isEnabled();
            }
        }, TIMEOUT));
        return bp;
    }
}
