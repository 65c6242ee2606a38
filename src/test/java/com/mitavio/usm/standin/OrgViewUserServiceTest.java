package com.mitavio.usm.standin;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.client.service.sync.LoginService;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.client.service.sync.OrgService;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.OrgUserMutiSelectionResult;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.webapp.StandInServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Org tree, org view and user jobs through 002's OrgService, MutiPViewService and UserService
 * against the stand-in server, logged in as the administrator.
 */
public class OrgViewUserServiceTest {

    private StandInServer server;
    private OrgService orgs;
    private MutiPViewService views;
    private UserService users;

    @Before
    public void startServerAndLogin() throws Exception {
        Properties settings = StandInServer.loadDefaultSettings();
        settings.setProperty("port", "0");
        server = new StandInServer(settings);
        server.start();
        ServiceConfig.setUsmsServerURL(new URL("http://127.0.0.1:" + server.getPort() + settings.getProperty("path")));
        new LoginService().login(settings.getProperty("admin.loginName"), settings.getProperty("admin.password"));
        orgs = new OrgService();
        views = new MutiPViewService();
        users = new UserService();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void duplicateLoginNameIsRefused() throws Exception {
        users.addUser(user("dup", "甲", null));
        try {
            users.addUser(user("dup", "乙", null));
            fail("second user with the same login name was added");
        } catch (HttpRPCException ex) {
            assertEquals(ErrCode.USER_ALREADY_EXIST, ex.getCode());
        }
        assertEquals(2, users.getUserCount());
    }

    @Test
    public void orgNumberUsedTwiceIsRefused() throws Exception {
        org("C", "b2", USMSOrganization.ROOT_ID, 0);
        try {
            orgs.addOrg(newOrg("D", "b2", USMSOrganization.ROOT_ID, 0));
            fail("org number used twice");
        } catch (HttpRPCException ex) {
            assertEquals(ErrCode.ORG_NUMBER_EXIST, ex.getCode());
        }
    }

    @Test
    public void orgAddedBeforeAnotherTakesItsPlace() throws Exception {
        USMSOrganization x = org("X", null, USMSOrganization.ROOT_ID, 0);
        USMSOrganization z = org("Z", null, USMSOrganization.ROOT_ID, 1);
        USMSOrganization y = org("Y", null, USMSOrganization.ROOT_ID, 0);
        assertEquals(Arrays.asList(y.getId(), x.getId(), z.getId()),
                ids(orgs.getOrganizationTree(false).getChildOrgList()));
    }

    @Test
    public void deletingViewNodeTakesSubNodesPlacedOrgsAndTheirUsers() throws Exception {
        USMSOrgMutiPView view = new USMSOrgMutiPView();
        view.setName("视图");
        view.setMpvid("v1");
        view = views.addView(view);
        USMSOrgMutiPViewNode root = views.getViewTree(view);
        USMSOrgMutiPViewNode n1 = views.addViewNode(node(view, root.getId(), "N1"));
        USMSOrgMutiPViewNode n2 = views.addViewNode(node(view, n1.getId(), "N2"));
        USMSOrganizationViewWrapper w = new USMSOrganizationViewWrapper();
        w.setMutiPViewId(view.getId());
        w.setParentMutiPViewNodeId(n2.getId());
        w.setOrg(newOrg("O", null, null, 0));
        USMSOrganization o = views.addViewWrapper(w, true).getOrg();
        users.addUser(user("uo", "uo", o));
        USMSOrganization treeOrg = org("T", null, USMSOrganization.ROOT_ID, 0);

        USMSOrgMutiPViewNode tree = views.getViewTree(view);
        assertEquals("N2", tree.getChildMutiPViewNodes().get(0).getChildMutiPViewNodes().get(0).getName());
        assertEquals(o.getId(), tree.getChildMutiPViewNodes().get(0).getChildMutiPViewNodes().get(0)
                .getChildOrgWrappers().get(0).getOrg().getId());
        assertEquals(Arrays.asList(treeOrg.getId()), ids(views.getUnusedOrgsInView(view)));

        views.delViewNode(n1);
        tree = views.getViewTree(view);
        assertTrue(tree.getChildMutiPViewNodes().isEmpty());
        assertFalse(ids(orgs.getAllOrganization()).contains(o.getId()));
        assertEquals(1, users.getUserCount());
    }

    @Test
    public void authUsersAddsCoversAndBatchClears() throws Exception {
        USMSOrganization a = org("A", null, USMSOrganization.ROOT_ID, 0);
        USMSUser u1 = users.addUser(user("u1", "u1", a));
        USMSUser u2 = users.addUser(user("u2", "u2", a));
        USMSPermission p1 = permission("p1");
        USMSPermission p2 = permission("p2");
        USMSPermissionObject obj = new USMSPermissionObject();
        obj.setUuid("obj1");
        Map<USMSPermission, List<USMSPermissionObject>> objects = new HashMap<USMSPermission, List<USMSPermissionObject>>();
        objects.put(p1, Collections.singletonList(obj));
        Map<USMSRole, List<USMSPermissionObject>> none = new HashMap<USMSRole, List<USMSPermissionObject>>();

        // Add p1 (limited to obj1) to the whole org, then add p2 to u1 only.
        users.authUsers(selection(a, "deselect"), Arrays.asList(p1), new ArrayList<USMSRole>(), objects, none, false);
        users.authUsers(selection(a, "select", u1), Arrays.asList(p2), new ArrayList<USMSRole>(), null, none, false);
        assertEquals(Arrays.asList("p1", "p2"), pids(u1));
        assertEquals(Arrays.asList("p1"), pids(u2));
        assertEquals(Arrays.asList(obj),
                users.getDetailUserById(u2.getId()).getPermissionObjectSet().getPermissionPObjectMap().get(p1));

        // Cover with p2: everything else goes, for both users.
        users.authUsers(selection(a, "deselect"), Arrays.asList(p2), new ArrayList<USMSRole>(), null, none, true);
        assertEquals(Arrays.asList("p2"), pids(u1));
        assertEquals(Arrays.asList("p2"), pids(u2));
        assertTrue(users.getDetailUserById(u2.getId()).getPermissionObjectSet().getPermissionPObjectMap().isEmpty());

        // Batch clear p2 for the two users picked by name.
        users.authUsers(selection(a, "select", u1, u2), Arrays.asList(p2), new ArrayList<USMSRole>(), null, none,
                "BATCHCLEAR");
        assertTrue(pids(u1).isEmpty());
        assertTrue(pids(u2).isEmpty());
    }

    private USMSOrganization org(String name, String number, String parentId, int sortOrder) throws Exception {
        return orgs.addOrg(newOrg(name, number, parentId, sortOrder));
    }

    private static USMSOrganization newOrg(String name, String number, String parentId, int sortOrder) {
        USMSOrganization o = new USMSOrganization();
        o.setName(name);
        o.setOrgNumber(number);
        o.setParentOrgId(parentId);
        o.setSortOrder(sortOrder);
        return o;
    }

    private static USMSOrgMutiPViewNode node(USMSOrgMutiPView view, String parentId, String name) {
        USMSOrgMutiPViewNode n = new USMSOrgMutiPViewNode();
        n.setViewId(view.getId());
        n.setParentMutiPViewNodeId(parentId);
        n.setName(name);
        n.setSortOrder(0);
        return n;
    }

    private static USMSUser user(String loginName, String name, USMSOrganization org) {
        USMSUser u = new USMSUser();
        u.setLoginName(loginName);
        u.setName(name);
        u.setPassword("pw");
        u.setOrg(org);
        return u;
    }

    private static USMSPermission permission(String pid) {
        USMSPermission p = new USMSPermission();
        p.setId("id-" + pid);
        p.setPid(pid);
        p.setModuleId("m");
        return p;
    }

    private static List<OrgUserMutiSelectionResult> selection(USMSOrganization org, String mode, USMSUser... listed) {
        OrgUserMutiSelectionResult r = new OrgUserMutiSelectionResult();
        r.setOrgId(org.getId());
        r.setMode(mode);
        r.getUsers().addAll(Arrays.asList(listed));
        return Collections.singletonList(r);
    }

    private List<String> pids(USMSUser u) throws Exception {
        List<String> pids = new ArrayList<String>();
        for (USMSPermission p : users.getDetailUserById(u.getId()).getPermissionSet().getPermissionList()) {
            pids.add(p.getPid());
        }
        return pids;
    }

    private static List<String> ids(List<USMSOrganization> list) {
        List<String> ids = new ArrayList<String>();
        for (USMSOrganization o : list) {
            ids.add(o.getId());
        }
        return ids;
    }

}
