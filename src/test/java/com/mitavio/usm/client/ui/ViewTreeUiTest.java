package com.mitavio.usm.client.ui;

import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.client.ui.user.mgmt.MutiPViewPanel;
import com.mitavio.usm.client.ui.user.mgmt.PreseveUnusedTreeViewOrgPanel;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.usm.model.USMSOrganization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.mitavio.usm.client.UiTestSupport.*;
import static org.junit.Assert.*;

/**
 * The view tree of the user management view: browsing users by view, editing views and
 * their nodes (18-24) and keeping a view's unused orgs (25).
 */
public class ViewTreeUiTest extends UserMgmtUiBase {

    private static MutiPViewPanel mvp;
    private static JTree tree;
    private static USMSOrganization east;
    private static USMSOrganization west;

    @BeforeClass
    public static void seed() throws Exception {
        east = addOrg("东区", USMSOrganization.ROOT_ID);
        west = addOrg("西区", USMSOrganization.ROOT_ID);
        addOrg("北区", USMSOrganization.ROOT_ID);
        addUser("e1", "东一", east.getId());
        addUser("w1", "西一", west.getId());
        USMSOrgMutiPView v = view("片区视图", "area");
        place(v, east);
        place(v, west);
        mvp = field(main, "mutiPViewPanel1");
        tree = mvp.getTree();
        press(main, "jToggleButton2");
        showView("片区视图");
    }

    private static USMSOrgMutiPView view(String name, String mpvid) throws Exception {
        USMSOrgMutiPView v = new USMSOrgMutiPView();
        v.setName(name);
        v.setMpvid(mpvid);
        return new MutiPViewService().addView(v);
    }

    private static void place(USMSOrgMutiPView v, USMSOrganization o) throws Exception {
        USMSOrganizationViewWrapper w = new USMSOrganizationViewWrapper();
        w.setMutiPViewId(v.getId());
        w.setParentMutiPViewNodeId(new MutiPViewService().getViewTree(v).getId());
        w.setOrg(o);
        w.setSortOrder(1);
        new MutiPViewService().addViewWrapper(w, false);
    }

    /** Shows the named view as a user does: refresh, then pick it in the combo. */
    private static void showView(final String name) throws Exception {
        press(mvp, "refreshBtn");
        final JComboBox cb = field(mvp, "mutiPViewCb");
        edt(new Runnable() {
            public void run() {
                for (int i = 0; i < cb.getItemCount(); i++) {
                    if (name.equals(((USMSOrgMutiPView) cb.getItemAt(i)).getName())) {
                        cb.setSelectedIndex(i);
                    }
                }
            }
        });
        waitIdle();
    }

    private static USMSOrgMutiPView serverView(String name) throws Exception {
        for (USMSOrgMutiPView v : new MutiPViewService().getMutiPViews()) {
            if (name.equals(v.getName())) {
                return v;
            }
        }
        return null;
    }

    /** Names of the nodes and orgs of the view's tree on the server. */
    private static List<String> serverTree(USMSOrgMutiPView v) throws Exception {
        List<String> names = new ArrayList<String>();
        collect(new MutiPViewService().getViewTree(v), names);
        return names;
    }

    private static void collect(USMSOrgMutiPViewNode n, List<String> names) {
        names.add(n.getName());
        if (n.getChildOrgWrappers() != null) {
            for (USMSOrganizationViewWrapper w : n.getChildOrgWrappers()) {
                names.add(w.getOrg().getName());
            }
        }
        if (n.getChildMutiPViewNodes() != null) {
            for (USMSOrgMutiPViewNode c : n.getChildMutiPViewNodes()) {
                collect(c, names);
            }
        }
    }

    /** An org of the view lists its users; the view root lists those of all its orgs. */
    @Test
    public void browseUsersByView() throws Exception {
        showView("片区视图");
        select(tree, "西区");
        assertEquals(Arrays.asList("w1"), tableLogins());
        select(tree, "片区视图");
        assertEquals(new HashSet<String>(Arrays.asList("e1", "w1")), new HashSet<String>(tableLogins()));
    }

    /** From the server's seeded view, add a view, rename it, then delete it. */
    @Test
    public void addModifyDeleteView() throws Exception {
        String seeded = settings().getProperty("view.default.name");
        showView(seeded);
        press(mvp, "addMutiPViewBtn");
        type(mvp, "viewNameTxf", "临时视图");
        type(mvp, "viewIdTxf", "tmp");
        press(mvp, "confirmAddViewBtn");
        closeWindowOf(field(mvp, "addViewPane"));
        assertEquals("tmp", serverView("临时视图").getMpvid());

        showView("临时视图");
        press(mvp, "modifyMutiPViewBtn");
        type(mvp, "viewNameTxf4update", "正式视图");
        type(mvp, "viewIdTxf4update", "fixed");
        press(mvp, "confirmUpdateViewBtn");
        closeWindowOf(field(mvp, "updateViewPane"));
        assertNull(serverView("临时视图"));
        assertEquals("fixed", serverView("正式视图").getMpvid());

        showView("正式视图");
        press(mvp, "delMutiPViewBtn");
        press(mvp, "comfirmDelViewBtn");
        closeWindowOf(field(mvp, "delViewPane"));
        assertNull(serverView("正式视图"));
        assertNotNull(serverView(seeded));
    }

    /** Add a view category and a new org under it (the name is required), rename both, delete them. */
    @Test
    public void addRenameDeleteNodes() throws Exception {
        showView("片区视图");
        select(tree, "片区视图");
        addNode("视图分类节点", " ");
        assertTrue(((JLabel) field(mvp, "orgMsgLb")).getText().contains("不能为空"));
        addNode("视图分类节点", "南片");
        closeWindowOf(field(mvp, "addViewNodeOrOrgPane"));
        select(tree, "南片");
        addNode("机构节点", "南区");
        closeWindowOf(field(mvp, "addViewNodeOrOrgPane"));
        USMSOrgMutiPView v = serverView("片区视图");
        assertTrue(serverTree(v).containsAll(Arrays.asList("南片", "南区")));
        assertNotNull(serverOrg("南区"));

        rename("南片", "南部片区");
        rename("南区", "南部");
        assertTrue(serverTree(v).containsAll(Arrays.asList("南部片区", "南部")));

        select(tree, "南部片区");
        press(mvp, "delViewNodeOrOrgBtn");
        answer(JOptionPane.YES_OPTION);
        waitAgents();
        assertFalse(serverTree(v).contains("南部片区"));
        assertFalse(serverTree(v).contains("南部"));
        assertNull(node(tree, "南部片区"));
    }

    /** Dragging an org onto a view category moves it there; a drag before a sibling stays after 刷新. */
    @Test
    public void dragViewNodes() throws Exception {
        USMSOrgMutiPView v = view("拖放视图", "dnd");
        USMSOrganization o = addOrg("中区", USMSOrganization.ROOT_ID);
        place(v, o);
        showView("拖放视图");
        select(tree, "拖放视图");
        addNode("视图分类节点", "中片");
        closeWindowOf(field(mvp, "addViewNodeOrOrgPane"));
        select(tree, "中区");
        drop(tree, node(tree, "中片"), -1);
        USMSOrgMutiPViewNode root = new MutiPViewService().getViewTree(v);
        USMSOrgMutiPViewNode cat = root.getChildMutiPViewNodes().get(0);
        assertEquals("中片", cat.getName());
        assertEquals("中区", cat.getChildOrgWrappers().get(0).getOrg().getName());
        assertEquals("中片", node(tree, "中区").getParent().toString());

        place(v, addOrg("外区", USMSOrganization.ROOT_ID));
        showView("拖放视图");
        select(tree, "外区");
        drop(tree, node(tree, "中片"), -1);
        showView("拖放视图");
        select(tree, "外区");
        drop(tree, node(tree, "中片"), 0);
        showView("拖放视图");
        assertEquals("外区", node(tree, "中片").getChildAt(0).toString());
    }

    /** Import an unused org into the view, then export it again. */
    @Test
    public void maintainUnusedOrgs() throws Exception {
        showView("片区视图");
        press(mvp, "mgmtUnusedOrgBtn");
        PreseveUnusedTreeViewOrgPanel p = find(dialog(), PreseveUnusedTreeViewOrgPanel.class);
        waitAgents();
        try {
            MutiPViewPanel inner = field(p, "tvp");
            JTree orgs = field(p, "jTree1");
            select(orgs, "北区");
            select(inner.getTree(), "片区视图");
            press(p, "importBtn");
            USMSOrgMutiPView v = serverView("片区视图");
            assertTrue(serverTree(v).contains("北区"));

            select(inner.getTree(), "北区");
            select(orgs, "该视图未展现的机构");
            press(p, "exportBtn");
            assertFalse(serverTree(v).contains("北区"));
        } finally {
            closeWindowOf(p);
        }
    }

    // ---- helpers ----

    private static void addNode(final String type, String name) throws Exception {
        if (dialog() == null) {
            press(mvp, "addViewNodeOrOrgBtn");
        }
        final JComboBox kind = field(mvp, "jComboBox5");
        edt(new Runnable() {
            public void run() {
                kind.setSelectedItem(type);
            }
        });
        type(mvp, "orgNameTxFd", name);
        press(mvp, "confirmAddBtn");
    }

    private static void rename(String from, String to) throws Exception {
        select(tree, from);
        press(mvp, "updateViewNodeOrOrgBtn");
        type(mvp, "nodeName4update", to);
        press(mvp, "confirmUpdateBtn");
        closeWindowOf(field(mvp, "updateViewNodeOrOrgPane"));
    }
}
