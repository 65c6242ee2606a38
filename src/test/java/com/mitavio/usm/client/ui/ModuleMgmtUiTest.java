/*
 * Exercises the module and permission view by pressing its buttons and typing into its fields,
 * then reads the results back through the client services. One server and one ModuleMgmtPanel are
 * shared by every test, so each test adds its own module under a distinct mid. The lookup helpers
 * (module, role, pobject, group, permission) scan service lists and return null when nothing
 * matches. The driver helpers (select, tab, selectRows, selectGroups, next, checkAll) change
 * selections on the event dispatch thread and wait before the next step. sheet writes the Excel
 * files that the import wizards read.
 */
package com.mitavio.usm.client.ui;

import com.mitavio.ui.NLinkButton;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.tree.SelectableTree;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.ClientContext;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.service.sync.ModuleService;
import com.mitavio.usm.client.service.sync.PObjectService;
import com.mitavio.usm.client.service.sync.PermissionService;
import com.mitavio.usm.client.service.sync.RoleService;
import com.mitavio.usm.client.ui.module.mgmt.ModuleAccessInfoPanel;
import com.mitavio.usm.client.ui.module.mgmt.ModuleBasicInfoPanel;
import com.mitavio.usm.client.ui.module.mgmt.ModuleMgmtPanel;
import com.mitavio.usm.client.ui.module.mgmt.ModulePObjectInfoPanel;
import com.mitavio.usm.client.ui.module.mgmt.ModulePermissionInfoPanel;
import com.mitavio.usm.client.ui.module.mgmt.ModuleRoleInfoPanel;
import com.mitavio.usm.client.ui.module.mgmt.PermissionDetailPanel;
import com.mitavio.usm.client.ui.module.mgmt.PermissionTree;
import com.mitavio.usm.client.ui.module.mgmt.wizard.add.AccessInfoStep;
import com.mitavio.usm.client.ui.module.mgmt.wizard.add.BasicInfoStep;
import com.mitavio.usm.client.ui.module.mgmt.wizard.add.FinishedStepPanel;
import com.mitavio.usm.client.ui.module.mgmt.wizard.add.PermissionInfoStep;
import com.mitavio.usm.client.ui.module.mgmt.wizard.add.RoleInfoPanelStep;
import com.mitavio.usm.client.ui.module.mgmt.wizard.imports.ImportCheckStepPanel4AddModule;
import com.mitavio.usm.client.ui.module.mgmt.wizard.imports.ImportCheckStepPanel;
import com.mitavio.usm.client.ui.module.mgmt.wizard.imports.ImportObjectCheckStepPanel;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.webapp.StandInServer;
import com.mitavio.wizard.ui.WizardNavTool;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.mitavio.usm.client.UiTestSupport.*;
import static org.junit.Assert.*;

/**
 * Module and permission view, run from the main window's module button after a real
 * login through ServerChooser, against the stand-in server.
 */
public class ModuleMgmtUiTest {

    /**
     * Started once in openModuleView and stopped after the last test, so modules added by one test
     * remain in later ones.
     */
    private static StandInServer server;
    /**
     * The module view taken from ClientContext after login; press, select, tab and listed act on
     * it.
     */
    private static ModuleMgmtPanel mmp;

    @BeforeClass
    public static void openModuleView() throws Exception {
        server = startServer();
        // The window returned by login holds the 模块及权限管理 button that opens the module view.
        click(button(login(server), "模块及权限管理"));
        mmp = ClientContext.getClientSingletonComp(ModuleMgmtPanel.class);
        // Confirms the button actually brought up the panel that the tests drive.
        assertTrue(mmp.isShowing());
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        server.stop();
    }

    /** The list shows the server's modules, also after a refresh. */
    @Test
    public void listModules() throws Exception {
        // Compared as sets of mids, so the list's order does not matter.
        press(mmp, "refreshBtn");
        assertEquals(mids(new ModuleService().getAllModuleList()), mids(listed()));
    }

    /** The wizard adds a module with a permission group, a permission and a role granting it. */
    @Test
    public void addModuleWithWizard() throws Exception {
        PermissionInfoStep ps = wizardToPermissions("向导模块", "wiz");
        press(ps, "addPGroupBtn");
        type(ps, "permissionGroupNameTxFd", "组一");
        press(ps, "confirmAddPGroupBtn");
        press(ps, "addPermissionBtn");
        type(ps, "ppidTxf4Add", "wiz_p1");
        type(ps, "pNameTxf4add", "权限一");
        press(ps, "confirmAddPermissionBtn");
        next();
        RoleInfoPanelStep rs = shown(RoleInfoPanelStep.class);
        press(rs, "addRoleBtn");
        type(rs, "rid4add", "wiz_r1");
        type(rs, "name4add", "角色一");
        // Ticking the tree's root grants the new role every permission in it, which here is only
        // wiz_p1.
        checkAll((PermissionTree) field(rs, "pTree4add"));
        press(rs, "confirmAddRoleBtn");
        next();
        final FinishedStepPanel fin = shown(FinishedStepPanel.class);
        // After the finish step's work settles, its added member must be true.
        waitAgents();
        assertTrue((Boolean) field(fin, "added"));
        // Next on the finished step closes the wizard.
        next();
        assertFalse(fin.isShowing());

        USMSModule m = module("wiz");
        // The wizard's module appears first in the list.
        assertEquals("wiz", listed().get(0).getMid());
        USMSPermission p = permission(m, "wiz_p1");
        assertEquals(group(m, "组一").getId(), p.getPgroupId());
        USMSRole r = role(m, "wiz_r1");
        assertEquals("wiz_p1", r.getPermissionSet().getPermissionList().get(0).getPid());
    }

    /** Inside the add wizard, permissions come from an Excel file and reach the server with the module. */
    @Test
    public void addModuleWizardImportsExcel() throws Exception {
        PermissionInfoStep ps = wizardToPermissions("导入模块", "wimp");
        press(ps, "importPGroupBtn2");
        ImportCheckStepPanel4AddModule check = shown(ImportCheckStepPanel4AddModule.class);
        press(check, "chooseFileBtn");
        // Each row holds a name, pid, priority, group name and one more text column, as the
        // asserts on pid, priority and group show.
        approveChooser(sheet(null, "wimp.xls", new String[] {"导一", "wimp_a", "2", "表组", ""},
                new String[] {"导二", "wimp_b", "2", "表组", ""}));
        // Two nexts pass the check step and return to the permission step.
        next();
        next();
        assertFalse(check.isShowing());
        assertTrue(names(groupsListed(ps)).contains("表组"));
        // a second file naming that group adds to it instead of making another of the same name
        int groups = groupsListed(ps).size();
        press(ps, "importPGroupBtn2");
        check = shown(ImportCheckStepPanel4AddModule.class);
        press(check, "chooseFileBtn");
        approveChooser(sheet(null, "wimp2.xls", new String[] {"导三", "wimp_c", "2", "表组", ""}));
        next();
        next();
        assertEquals(groups, groupsListed(ps).size());
        // Three more nexts pass the role step, the finish step and the close.
        next();
        next();
        next();
        USMSModule m = module("wimp");
        // Permissions from both files land in the one group named 表组.
        assertEquals(group(m, "表组").getId(), permission(m, "wimp_a").getPgroupId());
        assertNotNull(permission(m, "wimp_b"));
        assertEquals(group(m, "表组").getId(), permission(m, "wimp_c").getPgroupId());
    }

    /** The selected module is deleted after confirming. */
    @Test
    public void deleteModule() throws Exception {
        USMSModule m = addModule("del");
        select(m.getMid());
        press(mmp, "delModuleBtn");
        // Deleting needs the confirm button as well.
        press(mmp, "confirmDelModuleBtn");
        assertNull(module("del"));
        assertFalse(mids(listed()).contains("del"));
    }

    /** The basic attributes tab saves name and description. */
    @Test
    public void editBasicAttributes() throws Exception {
        USMSModule m = addModule("basic");
        select(m.getMid());
        ModuleBasicInfoPanel p = tab(ModuleBasicInfoPanel.class);
        type(p, "nameTxf", "改名");
        type(p, "descTxA", "新描述");
        press(p, "confirmUpdateBtn");
        m = module("basic");
        assertEquals("改名", m.getName());
        assertEquals("新描述", m.getDescription());
    }

    /** One module's access settings, then access disabled for two modules at once. */
    @Test
    public void editAccessAndDisableSeveralModules() throws Exception {
        addModule("acc1");
        addModule("acc2");
        select("acc1");
        final ModuleAccessInfoPanel p = tab(ModuleAccessInfoPanel.class);
        // The auth type is chosen by its bundle text, the form in which the combo box lists it.
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                ((JComboBox) field(p, "authTypeCmb")).setSelectedItem(NBundle.getString("Access_Auth_Type_Password"));
                return null;
            }
        });
        type(p, "passwordTxf", "pw1");
        press(p, "confirmUpdateBtn");
        // The choice is stored as the value password, together with the typed password.
        assertEquals("password", module("acc1").getAccessConfig().getAuthType());
        assertEquals("pw1", module("acc1").getAccessConfig().getPassword());

        // Both modules are selected, so enableBtn acts on both; addModule made them enabled, so
        // the press disables them.
        select("acc1", "acc2");
        press(p, "enableBtn");
        assertEquals("disabled", module("acc1").getAccessConfig().getStatus());
        assertEquals("disabled", module("acc2").getAccessConfig().getStatus());
        // Disabling keeps acc1's other access settings, such as its password.
        assertEquals("pw1", module("acc1").getAccessConfig().getPassword());
    }

    /** Groups are added, renamed, and deleted with their permissions or empty. */
    @Test
    public void managePermissionGroups() throws Exception {
        USMSModule m = addModule("pg");
        select("pg");
        ModulePermissionInfoPanel p = tab(ModulePermissionInfoPanel.class);
        press(p, "addPGroupBtn");
        type(p, "permissionGroupTxFd", "组甲");
        press(p, "confirmAddPGroupBtn");
        USMSPermissionGroup g = group(m, "组甲");
        selectGroups(p, "组甲");
        press(p, "updatePGroupBtn");
        type(p, "upgTxFd", "组乙");
        press(p, "confirmUpdatePGroupBtn");
        // Renaming keeps the group's id.
        assertEquals(g.getId(), group(m, "组乙").getId());
        // A permission placed in the renamed group, so that deleting the group must remove it too.
        permission(m, g, "pg_in");

        press(p, "addPGroupBtn");
        type(p, "permissionGroupTxFd", "空组");
        press(p, "confirmAddPGroupBtn");
        selectGroups(p, "组乙");
        press(p, "delPGroupBtn");
        press(p, "confirmDelPGroupBtn");
        selectGroups(p, "空组");
        press(p, "delPGroupBtn");
        press(p, "confirmDelPGroupBtn");
        assertNull(group(m, "组乙"));
        assertNull(permission(m, "pg_in"));
        assertNull(group(m, "空组"));
        // Of the groups listed, one name is left.
        assertEquals(1, names(groupsListed(p)).size());
    }

    /** A permission is added to the selected group, edited and deleted. */
    @Test
    public void managePermissions() throws Exception {
        USMSModule m = addModule("pm");
        select("pm");
        ModulePermissionInfoPanel p = tab(ModulePermissionInfoPanel.class);
        press(p, "addPemissionBtn");
        type(p, "ppidTxf4Add", "pm_a");
        type(p, "pNameTxf4add", "甲");
        press(p, "confirmAddPermissionBtn");
        // With no group chosen, the new permission goes to the group whose name or type is
        // sys_default.
        assertEquals(group(m, "sys_default").getId(), permission(m, "pm_a").getPgroupId());
        // Rows are matched on their first column, which shows the pid.
        selectRows(p, "pTableComp", "pm_a");
        press(p, "updatePermissionBtn");
        type(p, "pNameTxf4update", "乙");
        press(p, "confirmUpdatePermissionBtn");
        assertEquals("乙", permission(m, "pm_a").getName());
        selectRows(p, "pTableComp", "pm_a");
        press(p, "delPermissionBtn");
        press(p, "confirmDelPermissionBtn");
        assertNull(permission(m, "pm_a"));
        assertEquals(0, ((JTable) field(p, "pTableComp")).getRowCount());
    }

    /** Two selected permissions move to another group in one batch. */
    @Test
    public void batchMovePermissions() throws Exception {
        USMSModule m = addModule("bm");
        USMSPermissionGroup def = group(m, "sys_default");
        permission(m, def, "bm_a");
        permission(m, def, "bm_b");
        permission(m, def, "bm_c");
        // A second group, made through PermissionService, to move the permissions into.
        USMSPermissionGroup g = new USMSPermissionGroup();
        g.setName("目标组");
        g.setModuleId(m.getId());
        g.setGroupType("user_create");
        g = new PermissionService().addPermissionGroup(g);
        select("bm");
        final ModulePermissionInfoPanel p = tab(ModulePermissionInfoPanel.class);
        selectRows(p, "pTableComp", "bm_a", "bm_b");
        press(p, "batchUpdatePermissionBtn");
        final USMSPermissionGroup target = g;
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                ((JComboBox) field(p, "perGroupCb2")).setSelectedItem(target);
                return null;
            }
        });
        press(p, "confirmUpdatePermissionBtn1");
        assertEquals(g.getId(), permission(m, "bm_a").getPgroupId());
        assertEquals(g.getId(), permission(m, "bm_b").getPgroupId());
        // bm_c was not selected, so it stays in the default group.
        assertEquals(def.getId(), permission(m, "bm_c").getPgroupId());
    }

    /** Template download, then an Excel file made from it is checked, summed up and imported. */
    @Test
    public void importPermissionsFromExcel() throws Exception {
        USMSModule m = addModule("imp");
        select("imp");
        ModulePermissionInfoPanel p = tab(ModulePermissionInfoPanel.class);
        press(p, "importPGroupBtn");
        ImportCheckStepPanel check = shown(ImportCheckStepPanel.class);
        File template = new File(System.getProperty("user.home"), "perm-template.xls");
        // downloadBtn is clicked as a mouse component rather than pressed as a button.
        clickMouse((Component) field(check, "downloadBtn"), 1);
        approveChooser(template);
        // The message shown after saving the template must match, and it is answered with
        // NO_OPTION.
        assertEquals("模板保存成功！请选择接下来的操作？", answer(JOptionPane.NO_OPTION));
        // The rows are written into a copy of the downloaded template, whose own header row is
        // kept.
        File xls = sheet(template, "imp.xls", new String[] {"导入一", "imp_a", "3", "导入组", ""},
                new String[] {"导入二", "imp_b", "4", "导入组", "说明"});
        press(check, "chooseFileBtn");
        approveChooser(xls);
        // Three nexts go through the check, summary and import steps.
        next();
        next();
        next();
        USMSPermission a = permission(m, "imp_a");
        assertEquals(group(m, "导入组").getId(), a.getPgroupId());
        assertEquals(a.getPgroupId(), permission(m, "imp_b").getPgroupId());
        // The priority text "3" reaches the server as the Integer 3.
        assertEquals(Integer.valueOf(3), a.getPriority());
        assertTrue(names(groupsListed(p)).contains("导入组"));
    }

    /** Import rule: a pid already in the module is flagged by the check step, which then keeps next off. */
    @Test
    public void importCheckFlagsDuplicatePid() throws Exception {
        USMSModule m = addModule("dup");
        permission(m, group(m, "sys_default"), "dup_a");
        select("dup");
        press(tab(ModulePermissionInfoPanel.class), "importPGroupBtn");
        ImportCheckStepPanel check = shown(ImportCheckStepPanel.class);
        press(check, "chooseFileBtn");
        approveChooser(sheet(null, "dup.xls", new String[] {"新名", "dup_a", "5", "组", ""}));
        // The existing pid keeps next disabled, and the log pane reports the clash.
        assertFalse(shown(WizardNavTool.class).getNextButton().isEnabled());
        assertTrue(((JTextComponent) field(check, "logPane")).getText().contains("权限标识已存在"));
        click(shown(WizardNavTool.class).getCancelButton());
        // Cancelling asks for confirmation; after YES nothing is imported, so only dup_a remains.
        answer(JOptionPane.YES_OPTION);
        assertEquals(1, new PermissionService().getPermissionsByModule(m.getId()).size());
    }

    /** A role is added with permissions from the tree, shows their details, is edited and deleted. */
    @Test
    public void manageRoles() throws Exception {
        USMSModule m = addModule("ro");
        USMSPermissionGroup def = group(m, "sys_default");
        permission(m, def, "ro_a");
        permission(m, def, "ro_b");
        select("ro");
        ModuleRoleInfoPanel p = tab(ModuleRoleInfoPanel.class);
        press(p, "addRoleBtn");
        type(p, "rid4add", "ro_r");
        type(p, "name4add", "角色");
        // Both ro_a and ro_b are ticked through the tree's root.
        checkAll((PermissionTree) field(p, "pTree4add"));
        press(p, "confirmAddRoleBtn");
        USMSRole r = role(m, "ro_r");
        assertEquals(2, r.getPermissionSet().getPermissionList().size());

        selectRows(p, "roleTableComp", "ro_r");
        // One link per permission of the selected role is expected in nScrollablePanel1.
        List<NLinkButton> links = findAll((Component) field(p, "nScrollablePanel1"), NLinkButton.class);
        assertEquals(2, links.size());
        click(links.get(0));
        PermissionDetailPanel detail = shown(PermissionDetailPanel.class);
        // The detail panel's labels are expected to show a pid starting with ro_.
        assertTrue(findAll(detail, JLabel.class).toString().contains("ro_"));

        press(p, "updateRoleBtn");
        type(p, "name4update", "新角色");
        press(p, "confirmUpdateRoleBtn");
        // Looked up by id, since the rid match alone would not show the edit kept the same role.
        assertEquals("新角色", role(m, r.getId()).getName());
        // Editing the name keeps both granted permissions.
        assertEquals(2, role(m, r.getId()).getPermissionSet().getPermissionList().size());
        selectRows(p, "roleTableComp", "ro_r");
        press(p, "delRoleBtn");
        press(p, "confirmDelRoleBtn");
        assertNull(role(m, r.getId()));
    }

    /** A permission object is added, edited and deleted. */
    @Test
    public void managePermissionObjects() throws Exception {
        USMSModule m = addModule("po");
        select("po");
        ModulePObjectInfoPanel p = tab(ModulePObjectInfoPanel.class);
        press(p, "addPObjectBtn");
        type(p, "name4add", "客体一");
        type(p, "referenceType4add", "org");
        type(p, "referenceTypeName4add", "机构");
        type(p, "referenceId4add", "o1");
        press(p, "confirmAddPObjectBtn");
        // Found through its org reference id o1.
        USMSPermissionObject o = pobject(m, "o1");
        assertEquals("客体一", o.getName());
        selectRows(p, "pobjectTableComp", "客体一");
        press(p, "updateRoleBtn");
        type(p, "name4update", "客体二");
        press(p, "confirmUpdatePObjectBtn");
        // Looked up by uuid after the rename.
        assertEquals("客体二", pobject(m, o.getUuid()).getName());
        selectRows(p, "pobjectTableComp", "客体二");
        press(p, "delRoleBtn");
        press(p, "confirmDelRoleBtn");
        assertNull(pobject(m, o.getUuid()));
    }

    /** Objects come from an Excel file; a reference the server already has is flagged by the check step. */
    @Test
    public void importPermissionObjectsFromExcel() throws Exception {
        USMSModule m = addModule("poi");
        select("poi");
        ModulePObjectInfoPanel p = tab(ModulePObjectInfoPanel.class);
        press(p, "importBtn");
        ImportObjectCheckStepPanel check = shown(ImportObjectCheckStepPanel.class);
        File template = new File(System.getProperty("user.home"), "po-template.xls");
        clickMouse((Component) field(check, "downloadBtn"), 1);
        approveChooser(template);
        answer(JOptionPane.NO_OPTION);
        // Each row holds a name, reference type, reference type name and reference id.
        File xls = sheet(template, "poi.xls", new String[] {"甲", "org", "机构", "r1"},
                new String[] {"乙", "org", "机构", "r2"});
        press(check, "chooseFileBtn");
        approveChooser(xls);
        next();
        next();
        next();
        assertEquals("甲", pobject(m, "r1").getName());
        assertEquals("乙", pobject(m, "r2").getName());
        assertEquals(2, ((JTable) field(p, "pobjectTableComp")).getRowCount());

        press(p, "importBtn");
        check = shown(ImportObjectCheckStepPanel.class);
        press(check, "chooseFileBtn");
        approveChooser(sheet(null, "poi2.xls", new String[] {"丙", "org", "机构", "r2"}));
        // Reference r2 already exists, so the check step keeps next disabled and reports it.
        assertFalse(shown(WizardNavTool.class).getNextButton().isEnabled());
        assertTrue(((JTextComponent) field(check, "logPane")).getText().contains("已存在"));
        click(shown(WizardNavTool.class).getCancelButton());
        answer(JOptionPane.YES_OPTION);
        // The cancelled import leaves r2 with its earlier name.
        assertEquals("乙", pobject(m, "r2").getName());
    }

    // ---- helpers ----

    private static USMSModule addModule(String mid) throws Exception {
        // Built with enabled access, noauth and httprpc, saved through ModuleService, and then the
        // list is refreshed so the view shows it.
        USMSModule m = new USMSModule();
        m.setMid(mid);
        m.setName(mid);
        m.setAccessConfig(new com.mitavio.usm.model.USMSModuleAccessConfig());
        m.getAccessConfig().setStatus("enabled");
        m.getAccessConfig().setAuthType("noauth");
        m.getAccessConfig().setAuthInterfaceType("httprpc");
        // The server's returned module is kept, because later lookups use its id.
        m = new ModuleService().addModule(m);
        press(mmp, "refreshBtn");
        return m;
    }

    /** The module with this mid, or null. */
    private static USMSModule module(String mid) throws Exception {
        // Linear scan of every module; returns the first match or null.
        for (USMSModule m : new ModuleService().getAllModuleList()) {
            if (mid.equals(m.getMid())) {
                return m;
            }
        }
        return null;
    }

    /** The module's role with this rid or id, or null. */
    private static USMSRole role(USMSModule m, String rid) throws Exception {
        for (USMSRole r : new RoleService().getRoleList(m.getId())) {
            // Matching on id as well lets a test find a role again after its name changed.
            if (rid.equals(r.getRid()) || rid.equals(r.getId())) {
                return r;
            }
        }
        return null;
    }

    /** The module's permission object with this org reference id or uuid, or null. */
    private static USMSPermissionObject pobject(USMSModule m, String ref) throws Exception {
        for (USMSPermissionObject o : new PObjectService().getPObjectList(m.getId())) {
            // A uuid match counts for any reference type, but a reference id match only for type
            // org.
            if (("org".equals(o.getReferenceType()) && ref.equals(o.getReferenceId())) || ref.equals(o.getUuid())) {
                return o;
            }
        }
        return null;
    }

    /** The module's group with this name or type, or null. */
    private static USMSPermissionGroup group(USMSModule m, String name) throws Exception {
        for (USMSPermissionGroup g : new PermissionService().getPermissionsGroupsByModule(m.getId())) {
            // Matching on type too lets sys_default be found by its type as well as its name.
            if (name.equals(g.getName()) || name.equals(g.getGroupType())) {
                return g;
            }
        }
        return null;
    }

    /** The module's permission with this pid, or null. */
    private static USMSPermission permission(USMSModule m, String pid) throws Exception {
        for (USMSPermission p : new PermissionService().getPermissionsByModule(m.getId())) {
            if (pid.equals(p.getPid())) {
                return p;
            }
        }
        return null;
    }

    /** A permission put straight into the server. */
    private static USMSPermission permission(USMSModule m, USMSPermissionGroup g, String pid) throws Exception {
        USMSPermission p = new USMSPermission();
        p.setPid(pid);
        p.setName(pid);
        // Every permission added this way gets priority 5 and uses its pid as its name.
        p.setPriority(5);
        p.setModuleUid(m.getId());
        p.setPgroupId(g.getId());
        return new PermissionService().addPermission(p);
    }

    private static Set<String> names(List<USMSPermissionGroup> gs) {
        // A TreeSet, so a duplicate name counts once and the names come back sorted.
        Set<String> r = new TreeSet<String>();
        for (USMSPermissionGroup g : gs) {
            r.add(g.getName());
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private static List<USMSPermissionGroup> groupsListed(final Object panel) throws Exception {
        // Read on the event dispatch thread from the panel's pgroupModel.
        return onEdt(new Callable<List<USMSPermissionGroup>>() {
            public List<USMSPermissionGroup> call() throws Exception {
                return ((SimpleObjectListModel<USMSPermissionGroup>) field(panel, "pgroupModel")).getObjectList();
            }
        });
    }

    /** Selects the groups with these names in the panel's group list. */
    private static void selectGroups(final Object panel, final String... names) throws Exception {
        // Every group with a matching name is selected, so a name held by two groups selects both.
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                List<USMSPermissionGroup> all = groupsListed(panel);
                List<Integer> idx = new ArrayList<Integer>();
                for (String n : names) {
                    for (int i = 0; i < all.size(); i++) {
                        if (n.equals(all.get(i).getName())) {
                            idx.add(i);
                        }
                    }
                }
                ((JList) field(panel, "pgroupListComp")).setSelectedIndices(toArray(idx));
                return null;
            }
        });
        waitAgents();
    }

    /** Selects the table rows whose first column shows one of the keys. */
    private static void selectRows(final Object panel, final String table, final String... keys) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                JTable t = (JTable) field(panel, table);
                // Cleared first so rows selected earlier do not stay selected.
                t.clearSelection();
                List<String> ks = java.util.Arrays.asList(keys);
                for (int i = 0; i < t.getRowCount(); i++) {
                    // String.valueOf lets cells that are not strings be compared by their text.
                    if (ks.contains(String.valueOf(t.getValueAt(i, 0)))) {
                        t.addRowSelectionInterval(i, i);
                    }
                }
                // The number of selected rows must equal the number of keys.
                assertEquals(keys.length, t.getSelectedRowCount());
                return null;
            }
        });
        waitAgents();
    }

    /** Writes the rows under a header row into a new .xls (from the template's first sheet when given). */
    private static File sheet(File template, String name, String[]... rows) throws Exception {
        // Files are written under user.home.
        File f = new File(System.getProperty("user.home"), name);
        WritableWorkbook wb;
        if (template != null) {
            // With a template, the new workbook starts as a copy of it.
            wb = Workbook.createWorkbook(f, Workbook.getWorkbook(template));
        } else {
            wb = Workbook.createWorkbook(f);
            wb.createSheet("sheet", 0);
        }
        WritableSheet sh = wb.getSheet(0);
        // A header row only when there is no template; three data columns, for example, give 列0,
        // 列1 and 列2 in row 0.
        for (int c = 0; template == null && c < rows[0].length; c++) {
            sh.addCell(new Label(c, 0, "列" + c));
        }
        // Data starts at row 1, so row 0 stays the header.
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                sh.addCell(new Label(c, r + 1, rows[r][c]));
            }
        }
        // The workbook is written before it is closed, so the file holds the cells.
        wb.write();
        wb.close();
        return f;
    }

    private static int[] toArray(List<Integer> idx) {
        int[] a = new int[idx.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = idx.get(i);
        }
        return a;
    }

    private static Set<String> mids(List<USMSModule> ms) {
        Set<String> r = new TreeSet<String>();
        for (USMSModule m : ms) {
            r.add(m.getMid());
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private static List<USMSModule> listed() throws Exception {
        // getObjectList is called by reflection on whatever class the module list model is.
        return onEdt(new Callable<List<USMSModule>>() {
            public List<USMSModule> call() throws Exception {
                Object model = field(mmp, "moduleListModel");
                return (List<USMSModule>) model.getClass().getMethod("getObjectList").invoke(model);
            }
        });
    }

    /** Selects the modules with these mids in the module list, as a (ctrl-)click would. */
    private static void select(final String... mids) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                JList list = (JList) field(mmp, "moduleListComp");
                List<USMSModule> all = listed();
                List<Integer> idx = new ArrayList<Integer>();
                for (String mid : mids) {
                    for (int i = 0; i < all.size(); i++) {
                        if (mid.equals(all.get(i).getMid())) {
                            idx.add(i);
                        }
                    }
                }
                // Every module with a matching mid is selected at once, as a ctrl-click on each
                // would.
                list.setSelectedIndices(toArray(idx));
                return null;
            }
        });
        // Waits for the event queue so the detail tabs follow the new selection.
        waitIdle();
    }

    /** Brings the module detail tab of the type to the front. */
    private static <T extends Component> T tab(final Class<T> type) throws Exception {
        return onEdt(new Callable<T>() {
            public T call() throws Exception {
                // Finds the tab's panel inside jTabbedPane1, brings it to the front and returns it
                // for the caller to act on.
                JTabbedPane tp = (JTabbedPane) field(mmp, "jTabbedPane1");
                T p = find(tp, type);
                tp.setSelectedComponent(p);
                return p;
            }
        });
    }

    /** Opens the add-module wizard and goes with the given name and mid to the permission step. */
    private static PermissionInfoStep wizardToPermissions(String name, String mid) throws Exception {
        // The basic step takes the name and mid; the access step is passed with its defaults.
        press(mmp, "addModuleBtn");
        BasicInfoStep basic = shown(BasicInfoStep.class);
        type(basic, "nameTxf", name);
        type(basic, "midTxf", mid);
        next();
        shown(AccessInfoStep.class);
        next();
        return shown(PermissionInfoStep.class);
    }

    /** Presses the shown wizard's next (or finish) button once it is enabled. */
    private static void next() throws Exception {
        // Waits for agents before and after the click; next is pressed only once enabled, else the
        // test fails with "next disabled" after TIMEOUT.
        waitAgents();
        final AbstractButton b = shown(WizardNavTool.class).getNextButton();
        assertTrue("next disabled", waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return b.isEnabled();
            }
        }, TIMEOUT));
        click(b);
        waitAgents();
    }

    /** Ticks every node of the permission tree, as clicking its root's box does. */
    private static void checkAll(final PermissionTree t) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                SelectableTree tree = (SelectableTree) field(t, "selectableTree1");
                // setNodeSelected is applied to the root node, in place of a mouse click on its
                // box.
                tree.setNodeSelected((SelectableTreeNode) tree.getModel().getRoot(), true);
                return null;
            }
        });
    }
}
