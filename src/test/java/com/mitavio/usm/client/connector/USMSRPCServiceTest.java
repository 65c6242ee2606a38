/*
 * Tests the USMSRPCService module facade against a single StandInServer shared by the whole class.
 * start writes one connector config per module id into a temporary user.home before any
 * getInstance call, so "demo" and "other" each load their own file. The client's own services log
 * in as admin through the URL plus "/". Tests create data through the facade and read it back
 * through the facade or the client services. stop ends the keep-alive loop, stops the server and
 * restores user.home.
 */
package com.mitavio.usm.client.connector;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.client.service.sync.LoginService;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.webapp.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The module facade USMSRPCService against the stand-in server, configured as a module server
 * would be: ~/usms-client/<moduleId>_connector_config.xml (user.home points at a temp folder).
 * The client's own 002 services use the same server under the path with a trailing "/", so the
 * module session and the user session are separate client contexts.
 */
public class USMSRPCServiceTest {

    private static StandInServer server;
    /**
     * Holds the real user.home so stop can put it back for the test classes that run later.
     */
    private static String oldHome;
    private static USMSRPCService facade;
    /**
     * The base URL without a trailing "/". The module's HttpRPC context is looked up under this
     * form, and the client services use the "/" form.
     */
    private static String url;

    @BeforeClass
    public static void start() throws Exception {
        Properties settings = StandInServer.loadDefaultSettings();
        settings.setProperty("port", "0");
        // The server expects "right" for module "other", but its config file below gives "wrong".
        // This is why that module's login fails in wrongModulePasswordIsAnAuthError.
        settings.setProperty("module.other.password", "right");
        server = new StandInServer(settings);
        server.start();
        url = "http://127.0.0.1:" + server.getPort() + settings.getProperty("path");
        // createTempFile followed by delete gives a unique path that does not yet exist; mkdirs
        // then creates it as a folder together with usms-client.
        File home = File.createTempFile("usms-home", "");
        home.delete();
        new File(home, "usms-client").mkdirs();
        writeConfig(home, "demo", url, "demo");
        writeConfig(home, "other", url, "wrong");
        oldHome = System.getProperty("user.home");
        // user.home has to point at the temp folder before getInstance, or the facade would not
        // find the config files just written.
        System.setProperty("user.home", home.getPath());
        facade = USMSRPCService.getInstance("demo");
        facade.setConfig(new USMSServerConnectConfig("demo"));
        facade.setInitLogined(false);
        // The trailing "/" gives the client services a URL distinct from the facade's, so each
        // keeps its own session context.
        ServiceConfig.setUsmsServerURL(new URL(url + "/"));
        new LoginService().login(settings.getProperty("admin.loginName"), settings.getProperty("admin.password"));
    }

    /**
     * Stores the module's address, id, password and interface type as Properties XML in
     * home/usms-client/<moduleId>_connector_config.xml. The tests run the facade on what is
     * written there.
     */
    private static void writeConfig(File home, String moduleId, String url, String password) throws Exception {
        Properties p = new Properties();
        p.setProperty("USMS_RPC_ADDR", url);
        p.setProperty("MODULE_ID", moduleId);
        p.setProperty("PASSWORD", password);
        p.setProperty("INTERFACE_TYPE", "httprpc");
        OutputStream out = new FileOutputStream(new File(new File(home, "usms-client"), moduleId + "_connector_config.xml"));
        p.storeToXML(out, null);
        out.close();
    }

    @AfterClass
    public static void stop() {
        // The keep-alive is stopped before the server, so no keep-alive call goes to a server that
        // has already stopped.
        facade.stopSessionKeepAlive();
        server.stop();
        System.setProperty("user.home", oldHome);
    }

    /**
     * The user is read back by login name after being added, so callers get the server's copy,
     * whose getId the tests use later.
     */
    private static USMSUser newUser(String loginName) throws Exception {
        USMSUser u = new USMSUser();
        u.setLoginName(loginName);
        u.setName("Name " + loginName);
        u.setPassword("pw-" + loginName);
        facade.addUser(u);
        // Returns the server's copy of the new user.
        return facade.getUserByLoginName(loginName);
    }

    private static USMSPermission newPermission(String pid) throws Exception {
        USMSPermission p = new USMSPermission();
        p.setPid(pid);
        p.setName("Permission " + pid);
        // The server's copy of the permission is returned; the test later checks that
        // getPermissions contains it.
        return facade.addPermission(p);
    }

    @Test
    public void logsInAgainAfterTheServerDroppedTheSession() throws Exception {
        assertEquals("demo", facade.getModuleByModuleId("demo").getMid());
        // the module's session id is one the server no longer knows, as after a time-out
        HttpRPC.getClientContext(new URL(url)).setSessionId("dropped");
        // The refused call is not retried: it fails, while the listener logs the module in again.
        try {
            facade.getModuleByModuleId("demo");
            fail("call on a dropped session was answered");
        } catch (USMSRPCServiceException ex) {
            assertEquals(ErrCode.INVAILD_SESSION, ex.getCode());
        }
        // This call succeeds because the refused call above already caused the module to log in
        // again.
        assertEquals("demo", facade.getModuleByModuleId("demo").getMid());
        // the keep-alive loop started by the login does not keep the module's program alive
        int keepAlive = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Counts threads whose class is nested in USMSRPCService (the name begins with
            // "USMSRPCService$"). Each one must be a daemon, so it cannot keep the JVM running.
            if (t.getClass().getName().startsWith(USMSRPCService.class.getName() + "$")) {
                keepAlive++;
                assertTrue(t.isDaemon());
            }
        }
        assertTrue(keepAlive > 0);
    }

    @Test
    public void wrongModulePasswordIsAnAuthError() {
        try {
            // The config for "other" carries the wrong password, so the first call fails at the
            // module login with SERVER_AUTH_ERROR, not with a session error.
            USMSRPCService.getInstance("other").getOrganizationCount();
            fail("module with a wrong password got in");
        } catch (USMSRPCServiceException ex) {
            assertEquals(ErrCode.SERVER_AUTH_ERROR, ex.getCode());
        }
    }

    @Test
    public void usersWrittenThroughTheFacadeAreSeenByTheClient() throws Exception {
        USMSUser u = newUser("mod.user");
        // newUser set the password to "pw-" plus the login name, so only that value verifies.
        assertTrue(facade.verifyOldPwd("mod.user", "pw-mod.user"));
        assertFalse(facade.verifyOldPwd("mod.user", "wrong"));
        u.setEmail("mod.user@example.com");
        facade.updateUser(u);
        facade.setUserEnable("mod.user", false);
        // The read goes through the admin's separate session, which shows that writes made through
        // the facade reach the shared server state.
        USMSUser seen = new UserService().getDetailUserById(u.getId());
        assertEquals("mod.user@example.com", seen.getEmail());
        assertEquals(com.mitavio.usm.common.UserStatus.disabled, seen.getStatus());
        facade.deleteUser(u);
        // Once the user is deleted, the client returns null for the login name instead of
        // throwing.
        assertNull(new UserService().getUserByLoginName("mod.user"));
    }

    @Test
    public void orgsAreAddedFoundAndDeleted() throws Exception {
        USMSOrganization org = new USMSOrganization();
        org.setName("Module org");
        org.setOrgNumber("MOD-1");
        org.setParentOrgId(USMSOrganization.ROOT_ID);
        // org is replaced by the returned organisation so it carries the server's id for the
        // lookups and the delete that follow.
        org = facade.addOrg(org);
        assertEquals(org.getId(), facade.getOrgByOrgNumber("MOD-1").getId());
        // a second org with the same number is refused with the org-number code and its own text
        USMSOrganization twin = new USMSOrganization();
        twin.setName("Module org twin");
        twin.setOrgNumber("MOD-1");
        twin.setParentOrgId(USMSOrganization.ROOT_ID);
        try {
            facade.addOrg(twin);
            fail("second org with the same number was added");
        } catch (USMSRPCServiceException ex) {
            assertEquals(ErrCode.ORG_NUMBER_EXIST, ex.getCode());
            assertEquals("机构号已存在", ex.getMessage());
        }
        // a pager driven by the count reaches every org the list holds
        assertEquals(facade.getOrganizationList(0, 1000).size(), facade.getOrganizationCount());
        USMSUser u = new USMSUser();
        u.setLoginName("org.user");
        u.setOrg(org);
        facade.addUser(u);
        boolean found = false;
        // The org was added under ROOT_ID, so only the root's direct children are searched. found
        // becomes true only if that child holds exactly one user, and that user is org.user.
        for (USMSOrganization child : facade.getOrganizationTree(true).getChildOrgList()) {
            if (child.getId().equals(org.getId())) {
                found = child.getUserList().size() == 1 && "org.user".equals(child.getUserList().get(0).getLoginName());
            }
        }
        assertTrue("org with its user not in the tree", found);
        facade.deleteOrg(org);
        assertNull(facade.getOrgById(org.getId()));
        // Deleting the org also removed the user it held.
        assertNull(facade.getUserByLoginName("org.user"));
    }

    @Test
    public void orgsArePlacedInViews() throws Exception {
        USMSOrgMutiPView view = new USMSOrgMutiPView();
        view.setMpvid("mod-view");
        view.setName("Module view");
        // The returned view carries the server id that the node and the wrapper refer to.
        view = facade.addTreeView(view);
        assertEquals(view.getId(), facade.getTreeViewByTVID("mod-view").getId());
        USMSOrgMutiPViewNode node = new USMSOrgMutiPViewNode();
        node.setViewId(view.getId());
        node.setName("Node");
        node = facade.addTreeViewNode(node);
        USMSOrganization org = new USMSOrganization();
        org.setName("Viewed org");
        org.setOrgNumber("MOD-V");
        org.setParentOrgId(USMSOrganization.ROOT_ID);
        org = facade.addOrg(org);
        USMSOrganizationViewWrapper w = new USMSOrganizationViewWrapper();
        w.setOrg(org);
        w.setMutiPViewId(view.getId());
        // The wrapper places the org in the view, under the node just added.
        w.setParentMutiPViewNodeId(node.getId());
        facade.addOrgViewWrapper(w);
        // This lookup uses the org number and the view's mpvid string. The lookup after the delete
        // uses the ids.
        assertEquals(node.getId(), facade.getOrgWrapperByOrgNumberAndViewId("MOD-V", "mod-view").getParentMutiPViewNodeId());
        assertEquals(org.getId(), facade.getTreeViewNodeById(node.getId()).getChildOrgWrappers().get(0).getOrg().getId());
        facade.deleteOrgViewWrapper(w);
        assertNull(facade.getOrgWrapperByOrgIdAndViewId(org.getId(), view.getId()));
        // Removing the wrapper leaves the view's node in place, so the tree still has exactly one
        // child node.
        assertEquals(1, facade.getViewTree(view).getChildMutiPViewNodes().size());
    }

    @Test
    public void permissionsOfTheModuleAreGranted() throws Exception {
        USMSPermission p = newPermission("mod.p1");
        // newPermission sets no module, yet the stored permission carries the facade's module id
        // "demo".
        assertEquals("demo", facade.getPermissionByPId("mod.p1").getModuleId());
        assertTrue(facade.getPermissions().contains(p));
        USMSUser u = newUser("perm.user");
        // The grant returns true when it adds the permission and false when the user already holds
        // it.
        assertTrue(facade.addPermissionToUser(u, "mod.p1"));
        assertFalse(facade.addPermissionToUser(u, "mod.p1"));
        assertEquals(u.getId(), facade.getUsersByPermission("mod.p1").get(0).getId());
        // The grant is also visible in the client's detailed user under module "demo".
        assertTrue(new UserService().getDetailUserById(u.getId()).hasPermission("demo", "mod.p1"));
        facade.delPermission(Collections.singletonList(p));
        assertNull(facade.getPermissionByPid("mod.p1"));
    }

    @Test
    public void permissionObjectsLimitAGrant() throws Exception {
        USMSPermission p = newPermission("mod.p2");
        USMSPermissionObject doc7 = new USMSPermissionObject();
        doc7.setName("Document 7");
        doc7.setReferenceType("doc");
        doc7.setReferenceId("7");
        doc7 = facade.addPObject(doc7);
        assertEquals(doc7.getUuid(), facade.getPObjectByModuleAndTypeAndReferenceId("demo", "doc", "7").getUuid());
        USMSUser u = newUser("pobj.user");
        // Maps each permission to the only objects the grant covers; here p covers doc7 alone.
        java.util.Map<USMSPermission, List<USMSPermissionObject>> map =
                new java.util.HashMap<USMSPermission, List<USMSPermissionObject>>();
        map.put(p, Collections.singletonList(doc7));
        facade.addPObjectAndAuthUserPObject("demo", u, map);
        // The user is loaded with ROLES_AND_PERMISSIONS so that hasPermissionObject has the object
        // grants to check.
        USMSUser granted = facade.getUserByIdAndProperties(u.getId(), USMSUser.PropertyType.ROLES_AND_PERMISSIONS);
        assertTrue(granted.hasPermissionObject("demo", "mod.p2", "doc", "7"));
        // Reference "8" was not listed, so the grant covers only the listed object.
        assertFalse(granted.hasPermissionObject("demo", "mod.p2", "doc", "8"));
        facade.deletePObject(doc7);
        assertNull(facade.getPObjectByModuleAndTypeAndReferenceId("demo", "doc", "7"));
    }

    @Test
    public void loginTokensAreVerified() throws Exception {
        // A fresh sys login gives a token; the module facade resolves it to the sys user.
        String token = new LoginService().login("sys", "sys").getToken().getTokenId();
        assertEquals(USMSUser.SYS_USER_ID, facade.verifyUsmsToken(token).getId());
        try {
            // A changed token is refused with SERVER_AUTH_ERROR.
            facade.verifyUsmsToken("no-" + token);
            fail("unknown token verified");
        } catch (USMSRPCServiceException ex) {
            assertEquals(ErrCode.SERVER_AUTH_ERROR, ex.getCode());
        }
    }
}
