/*
 * Drives the org tree panel of the shared main window through its named Swing fields, and checks
 * each change against both the server records and the tree nodes. seed builds a small hierarchy
 * once per class, and refresh reloads the tree. Each test that adds its own orgs calls refresh
 * before selecting them. The tests use distinct org names, so they do not depend on the order
 * JUnit runs them in. browseUsersByOrgTree turns the sub-org checkbox back off before it ends.
 */
package com.mitavio.usm.client.ui;

import com.mitavio.usm.client.service.sync.PObjectService;
import com.mitavio.usm.client.ui.user.mgmt.OrgTreePanel;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSPermissionObject;

import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.mitavio.usm.client.UiTestSupport.*;
import static org.junit.Assert.*;

/**
 * The default org tree of the user management view: browsing users and editing the tree
 * from its toolbar and by drag and drop.
 */
public class OrgTreeUiTest extends UserMgmtUiBase {

    private static OrgTreePanel otp;
    private static JTree tree;

    @BeforeClass
    public static void seed() throws Exception {
        // Seed: 甲局 under ROOT with the sub-org 甲局一处; ta1 and ta2 belong to 甲局, and ta3 only to the
        // sub-org, which browseUsersByOrgTree relies on.
        USMSOrganization a = addOrg("甲局", USMSOrganization.ROOT_ID);
        USMSOrganization a1 = addOrg("甲局一处", a.getId());
        addUser("ta1", "张一", a.getId());
        addUser("ta2", "张二", a.getId());
        addUser("ta3", "张三", a1.getId());
        otp = field(main, "orgTreePanel1");
        tree = otp.jTree1();
        refresh();
    }

    private static void refresh() throws Exception {
        // Reloads by pressing the panel's own refresh button, so the tree is rebuilt through the
        // same path a user takes.
        press(otp, "refreshBtn");
    }

    /** A chosen org lists its users; "显示子节点用户" adds those of its sub-orgs. */
    @Test
    public void browseUsersByOrgTree() throws Exception {
        select(tree, "甲局");
        // Only the direct members ta1 and ta2 show; sets are compared so the row order of the
        // table does not matter.
        assertEquals(new HashSet<String>(Arrays.asList("ta1", "ta2")), new HashSet<String>(tableLogins()));
        press(otp, "showChilrenUserCb");
        assertEquals(new HashSet<String>(Arrays.asList("ta1", "ta2", "ta3")), new HashSet<String>(tableLogins()));
        // Pressing the checkbox a second time turns it back off, so the other tests see only
        // direct members.
        press(otp, "showChilrenUserCb");
    }

    /** Add an org below the chosen one; an empty name is refused in the form. */
    @Test
    public void addOrg() throws Exception {
        select(tree, "甲局");
        press(otp, "addOrgBtn");
        // A name of a single space must be refused just like an empty one.
        type(otp, "orgNameTxFd", " ");
        press(otp, "confirmOrgBtn");
        assertTrue(msg(otp, "nActionPane1").contains("不能为空"));
        type(otp, "orgNameTxFd", "甲局二处");
        // jTextField2 carries the org number, checked below through getOrgNumber.
        type(otp, "jTextField2", "A-2");
        press(otp, "confirmOrgBtn");
        closeWindowOf(field(otp, "addOrgPane"));
        USMSOrganization added = serverOrg("甲局二处");
        assertNotNull(added);
        assertEquals("A-2", added.getOrgNumber());
        assertEquals(serverOrg("甲局").getId(), added.getParentOrgId());
        assertNotNull(node(tree, "甲局二处"));
        boolean hasPObject = false;
        // Creating the org must also have created a permission object in module usms whose
        // reference id is the new org's id.
        for (USMSPermissionObject po : new PObjectService().getPObjectList("usms")) {
            hasPObject |= added.getId().equals(po.getReferenceId());
        }
        assertTrue(hasPObject);
    }

    /** Rename and recode an org; an empty new name is refused. */
    @Test
    public void renameOrg() throws Exception {
        USMSOrganization o = addOrg("乙局", USMSOrganization.ROOT_ID);
        refresh();
        select(tree, "乙局");
        press(otp, "updateOrgBtn");
        // Confirming before typing anything must raise the empty-name message.
        press(otp, "confirmOrgBtn1");
        assertTrue(msg(otp, "nActionPane2").contains("不能为空"));
        type(otp, "orgNameTxFd1", "丙局");
        type(otp, "jTextField4", "C-1");
        press(otp, "confirmOrgBtn1");
        closeWindowOf(field(otp, "updateOrgPane"));
        USMSOrganization now = serverOrgById(o.getId());
        assertEquals("丙局", now.getName());
        assertEquals("C-1", now.getOrgNumber());
    }

    /** Deleting an org removes its sub-orgs and users too. */
    @Test
    public void deleteOrg() throws Exception {
        USMSOrganization d = addOrg("丁局", USMSOrganization.ROOT_ID);
        USMSOrganization d1 = addOrg("丁局一处", d.getId());
        addUser("td1", "李一", d1.getId());
        refresh();
        select(tree, "丁局");
        press(otp, "delOrgBtn");
        answer(JOptionPane.YES_OPTION);
        assertNull(serverOrg("丁局"));
        assertNull(serverOrg("丁局一处"));
        assertNull(serverUser("td1"));
        assertNull(node(tree, "丁局"));
    }

    /** Move an org down and back up among its siblings. */
    @Test
    public void moveOrgUpAndDown() throws Exception {
        USMSOrganization p = addOrg("戊局", USMSOrganization.ROOT_ID);
        USMSOrganization x = addOrg("戊一", p.getId());
        USMSOrganization y = addOrg("戊二", p.getId());
        refresh();
        select(tree, "戊一");
        press(otp, "orgDownBtn");
        answer(JOptionPane.YES_OPTION);
        // x was added before y, so it starts first; after moving down, its sort order is above y's
        // and the tree shows it as child index 1.
        assertTrue(order(x) > order(y));
        assertEquals("戊一", node(tree, "戊局").getChildAt(1).toString());
        select(tree, "戊一");
        press(otp, "orgUpBtn");
        answer(JOptionPane.YES_OPTION);
        assertTrue(order(x) < order(y));
        assertEquals("戊一", node(tree, "戊局").getChildAt(0).toString());
    }

    /** Put an org under another parent. */
    @Test
    public void changeParentOrg() throws Exception {
        USMSOrganization x = addOrg("己局", USMSOrganization.ROOT_ID);
        USMSOrganization y = addOrg("庚局", USMSOrganization.ROOT_ID);
        refresh();
        select(tree, "己局");
        press(otp, "orgChgParentBtn");
        // Items are matched by their text on the event thread; the loop does not stop at a match,
        // so if two items read 庚局 the last one is selected.
        final JComboBox cb = field(otp, "newOrgNameCombox");
        edt(new Runnable() {
            public void run() {
                for (int i = 0; i < cb.getItemCount(); i++) {
                    if ("庚局".equals(cb.getItemAt(i).toString())) {
                        cb.setSelectedIndex(i);
                    }
                }
            }
        });
        press(otp, "confirmOrgBtn2");
        closeWindowOf(field(otp, "updateFatherOrgPane"));
        assertEquals(y.getId(), serverOrgById(x.getId()).getParentOrgId());
        assertEquals("庚局", node(tree, "己局").getParent().toString());
    }

    /** Dragging two orgs onto another org moves both there. */
    @Test
    public void dragOrgs() throws Exception {
        USMSOrganization t = addOrg("辛局", USMSOrganization.ROOT_ID);
        USMSOrganization m1 = addOrg("壬局", USMSOrganization.ROOT_ID);
        USMSOrganization m2 = addOrg("癸局", USMSOrganization.ROOT_ID);
        refresh();
        select(tree, "壬局", "癸局");
        // Both orgs are selected together and dropped onto the 辛局 node itself, with -1 as the
        // index passed to drop.
        drop(tree, node(tree, "辛局"), -1);
        assertEquals(t.getId(), serverOrgById(m1.getId()).getParentOrgId());
        assertEquals(t.getId(), serverOrgById(m2.getId()).getParentOrgId());
        assertEquals("辛局", node(tree, "癸局").getParent().toString());
    }

    // ---- helpers ----

    private static int order(USMSOrganization o) throws Exception {
        // Sort order is read back from the server rather than from the tree, so the stored order
        // is what gets compared.
        return serverOrgById(o.getId()).getSortOrder();
    }
}
