package com.mitavio.usm.standin;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.client.service.sync.LoginService;
import com.mitavio.usm.client.service.sync.ModuleService;
import com.mitavio.usm.client.service.sync.PermissionService;
import com.mitavio.usm.client.service.sync.RoleService;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.PermissionImportValidateResult;
import com.mitavio.usm.common.PermissionImportValidateWrapper;
import com.mitavio.usm.common.USMSModuleWrapper;
import com.mitavio.usm.common.USMSPermissionSet;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.webapp.StandInServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Module, permission, role and object jobs (B 45-58) through 002's services against the stand-in
 * server, logged in as the seeded administrator.
 */
public class ModulePermissionTest {

    private StandInServer server;
    private PermissionService ps;

    @Before
    public void startServer() throws Exception {
        Properties settings = StandInServer.loadDefaultSettings();
        settings.setProperty("port", "0");
        server = new StandInServer(settings);
        server.start();
        ServiceConfig.setUsmsServerURL(new URL("http://127.0.0.1:" + server.getPort() + settings.getProperty("path")));
        new LoginService().login(settings.getProperty("admin.loginName"), settings.getProperty("admin.password"));
        ps = new PermissionService();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void moduleMidUsedTwiceIsRefused() throws Exception {
        new ModuleService().addModuleWrapper(wrapper("shop", "p1"));
        try {
            new ModuleService().addModuleWrapper(wrapper("SHOP", "x"));
            fail("second module with the same mid was added");
        } catch (HttpRPCException ex) {
            assertEquals(ErrCode.MODULE_MID_ALREADY_EXIST, ex.getCode());
        }
    }

    @Test
    public void duplicatePidIsFlaggedByValidationAndRefusedByAdd() throws Exception {
        USMSModule shop = addShop("p1");
        List<PermissionImportValidateWrapper> rows = new ArrayList<PermissionImportValidateWrapper>();
        rows.add(row(shop, "p1", "new name", "G"));
        rows.add(row(shop, "p9", "other", "G"));
        rows.add(row(shop, "p9", "third", "G2"));
        PermissionImportValidateResult r = ps.validatePermissionWapper(rows);
        assertEquals(0x01, r.getValidateWrappers().get(0).getResult());
        assertEquals(0, r.getValidateWrappers().get(1).getResult());
        assertEquals(0x01, r.getValidateWrappers().get(2).getResult());
        assertEquals(Arrays.asList("G", "G2"), new ArrayList<String>(r.getNameKeyPgroupMap().keySet()));
        assertEquals(1, r.getToAddPgroupCount()); // "G" is the wizard's existing group

        USMSPermission p = permission(shop, "p1", "again");
        try {
            ps.addPermission(p);
            fail("duplicate pid was added");
        } catch (HttpRPCException ex) {
            assertEquals(ErrCode.PERMISSION_PID_ALREADY_EXIST, ex.getCode());
        }

    }

    @Test
    public void groupDeleteWithOrWithoutItsPermissions() throws Exception {
        USMSModule shop = addShop("p1", "p2");
        USMSPermissionGroup g = group(shop, "G");
        USMSPermissionGroup def = ps.getPermissionsGroupsByModule(shop.getId()).get(0);

        ps.delPermissionGroup(g, false);
        assertEquals(Arrays.asList("p1", "p2"), pids(ps.getPermissionsByPGroup(def.getId())));

        try {
            ps.delPermissionGroup(def, true);
            fail("sys_default group was deleted");
        } catch (HttpRPCException ex) {
            assertEquals(ErrCode.ILLEGAL_ARGUMENT, ex.getCode());
        }
        try {
            ps.addPermissionGroup(def);
            fail("group name given twice");
        } catch (HttpRPCException ex) {
            assertEquals(ErrCode.PGROUP_NAME_ALREADY_EXIST, ex.getCode());
        }
    }

    @Test
    public void rolePermissionSetRoundTripAndFollowsPermissionDeletes() throws Exception {
        USMSModule shop = addShop("p1", "p2");
        RoleService rs = new RoleService();
        List<USMSPermission> perms = ps.getPermissionsByModule(shop.getId());
        USMSRole role = new USMSRole();
        role.setRid("r2");
        role.setName("two");
        role.setModuleUUID(shop.getId());
        role.getPermissionSet().addAll(perms);
        rs.addRole(role);

        USMSRole listed = roleNamed(rs.getRoleList(shop.getId()), "two");
        assertEquals(Arrays.asList("p1", "p2"), pids(listed.getPermissionSet().getPermissionList()));

        listed.setPermissionSet(new USMSPermissionSet());
        listed.getPermissionSet().add(perms.get(1));
        rs.updateRole(listed);
        ps.deletePermission(Arrays.asList(perms.get(1)));
        assertEquals(0, roleNamed(rs.getRoleList(shop.getId()), "two").getPermissionSet().size());

        USMSRole dup = new USMSRole();
        dup.setRid("r2");
        dup.setName("other");
        dup.setModuleUUID(shop.getId());
        try {
            rs.addRole(dup);
            fail("duplicate rid was added");
        } catch (HttpRPCException ex) {
            assertEquals(ErrCode.ROLE_RID_ALREADY_EXIST, ex.getCode());
        }
    }

    /* ------------------------------------------ helpers ------------------------------------------ */

    /** A wizard-made wrapper: the default group, group "G" with the pids, a role holding the first. */
    private static USMSModuleWrapper wrapper(String mid, String... pids) {
        USMSModule m = new USMSModule();
        m.setMid(mid);
        m.setName(mid + " module");
        USMSPermissionGroup def = new USMSPermissionGroup();
        def.setId("def-" + mid);
        def.setName("默认权限组");
        def.setGroupType("sys_default");
        USMSPermissionGroup g = new USMSPermissionGroup();
        g.setId("g-" + mid);
        g.setName("G");
        g.setGroupType("user_create");
        List<USMSPermission> perms = new ArrayList<USMSPermission>();
        for (String pid : pids) {
            USMSPermission p = new USMSPermission();
            p.setPid(pid);
            p.setName("name " + pid);
            p.setPriority(5);
            perms.add(p);
        }
        Map<String, List<USMSPermission>> map = new HashMap<String, List<USMSPermission>>();
        map.put(g.getId(), perms);
        USMSRole role = new USMSRole();
        role.setRid("r1");
        role.setName("one");
        role.getPermissionSet().add(perms.get(0));
        USMSModuleWrapper w = new USMSModuleWrapper();
        w.setModule(m);
        w.setPgroup(new ArrayList<USMSPermissionGroup>(Arrays.asList(def, g)));
        w.setPermissionMap(map);
        w.setRoleList(new ArrayList<USMSRole>(Arrays.asList(role)));
        return w;
    }

    private USMSModule addShop(String... pids) throws Exception {
        new ModuleService().addModuleWrapper(wrapper("shop", pids));
        return module("shop");
    }

    private USMSModule module(String mid) throws Exception {
        for (USMSModule m : new ModuleService().getAllModuleList()) {
            if (mid.equals(m.getMid())) {
                return m;
            }
        }
        fail("no module " + mid);
        return null;
    }

    private USMSPermissionGroup group(USMSModule m, String name) throws Exception {
        for (USMSPermissionGroup g : ps.getPermissionsGroupsByModule(m.getId())) {
            if (name.equals(g.getName())) {
                return g;
            }
        }
        fail("no group " + name);
        return null;
    }

    private static USMSPermission permission(USMSModule m, String pid, String name) {
        USMSPermission p = new USMSPermission();
        p.setPid(pid);
        p.setName(name);
        p.setPriority(5);
        p.setModuleUid(m.getId());
        return p;
    }

    private static PermissionImportValidateWrapper row(USMSModule m, String pid, String name, String group) {
        PermissionImportValidateWrapper w = new PermissionImportValidateWrapper();
        w.setPid(pid);
        w.setPname(name);
        w.setPgourpName(group);
        w.setPriority(5);
        w.setModuleId(m.getId());
        w.setResult(1);
        return w;
    }

    private static USMSRole roleNamed(List<USMSRole> roles, String name) {
        for (USMSRole r : roles) {
            if (name.equals(r.getName())) {
                return r;
            }
        }
        fail("no role " + name);
        return null;
    }

    private static List<String> pids(List<USMSPermission> perms) {
        List<String> pids = new ArrayList<String>();
        for (USMSPermission p : perms) {
            pids.add(p.getPid());
        }
        return pids;
    }
}
