package com.mitavio.usm.client.api;

import com.mitavio.ui.tree.SelectableTree;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.client.UsmsClientContext;
import com.mitavio.usm.client.UsmsMainPanel;
import com.mitavio.usm.client.service.sync.LoginService;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.client.service.sync.OrgService;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.client.ui.UserMgmtUiBase;
import com.mitavio.usm.client.ui.api.OrgSelectionTreePanel;
import com.mitavio.usm.client.ui.api.UserSelectionPanel;
import com.mitavio.usm.client.ui.api.UserSelectionPanelListener;
import com.mitavio.usm.client.ui.user.mgmt.MutiPViewPanel;
import com.mitavio.usm.client.ui.user.mgmt.OrgMgmtPanel;
import com.mitavio.usm.client.ui.user.mgmt.UserChooserTextfiled;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.webapp.StandInServer;

import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.mitavio.usm.client.UiTestSupport.*;
import static org.junit.Assert.*;

/**
 * Panels other programs embed: org picker, user picker, type-ahead user field,
 * org view dialog and the main panel's custom toolbar buttons, against a stand-in server.
 */
public class EmbeddedPanelsTest {

    private static StandInServer server;
    private static URL url;

    @BeforeClass
    public static void seed() throws Exception {
        server = startServer();
        url = new URL("http://127.0.0.1:" + server.getPort() + "/usms-web/rpc");
        logIn();
        OrgService orgs = new OrgService();
        // o1 is the org as returned by addOrg, and the users below are placed in it; the tests
        // count on all three users being in 部门一 and none in 部门二.
        USMSOrganization o1 = orgs.addOrg(org("部门一", USMSOrganization.ROOT_ID));
        orgs.addOrg(org("部门二", USMSOrganization.ROOT_ID));
        UserService users = new UserService();
        // Two of the three login names start with zh, which the type-ahead test counts on when it
        // expects exactly two matches.
        for (String[] u : new String[][] {{"zhangsan", "张三"}, {"lisi", "李四"}, {"zhangwei", "张伟"}}) {
            USMSUser user = new USMSUser();
            user.setLoginName(u[0]);
            user.setName(u[1]);
            user.setPassword("pw");
            user.setOrg(o1);
            users.addUser(user);
        }
        MutiPViewService views = new MutiPViewService();
        USMSOrgMutiPView view = new USMSOrgMutiPView();
        view.setName("视图一");
        view.setMpvid("v1");
        // The returned view replaces the local one, so its id is the one given to the wrapper.
        view = views.addView(view);
        USMSOrganizationViewWrapper w = new USMSOrganizationViewWrapper();
        w.setMutiPViewId(view.getId());
        // The wrapper puts a new org with a null parent under the root node of the view's tree; it
        // is the only org seeded into view v1 and the one the view tests check and rename.
        w.setParentMutiPViewNodeId(views.getViewTree(view).getId());
        w.setOrg(org("视图机构", null));
        views.addViewWrapper(w, true);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** What an embedding program does first: server address, login, current user. */
    @Before
    public void logInAgain() throws Exception {
        logIn();
    }

    @After
    public void close() throws Exception {
        closeAll();
    }

    private static void logIn() throws Exception {
        UsmsClientContext.setUsmsServerAddr(url);
        ServiceConfig.setUsmsServerURL(url);
        // The user returned by the sys login is stored as the current user.
        UsmsClientContext.setCurrUser(new LoginService().login("sys", "sys").getUser());
    }

    /** Single pick on the org tree, multiple pick by check boxes on the org tree and on a view. */
    @Test
    public void orgSelectionTreePanelSingleAndMultiple() throws Exception {
        OrgSelectionTreePanel single = show(new Callable<OrgSelectionTreePanel>() {
            public OrgSelectionTreePanel call() {
                return new OrgSelectionTreePanel(OrgSelectionTreePanel.SELECTION_MODE_SINGLE);
            }
        });
        JTree tree = find(single, JTree.class);
        // Single mode reports the plain tree selection through getSelectedOrg.
        select(tree, "部门二");
        assertEquals("部门二", single.getSelectedOrg().getName());

        OrgSelectionTreePanel multi = show(new Callable<OrgSelectionTreePanel>() {
            public OrgSelectionTreePanel call() {
                return new OrgSelectionTreePanel(OrgSelectionTreePanel.SELECTION_MODE_MUTI);
            }
        });
        // Multi mode works by check boxes, so nodes are marked through SelectableTree rather than
        // selected.
        check(find(multi, SelectableTree.class), "部门一", "部门二");
        assertEquals(new HashSet<String>(Arrays.asList("部门一", "部门二")), names(multi.getSelectedOrgs()));

        OrgSelectionTreePanel view = show(new Callable<OrgSelectionTreePanel>() {
            public OrgSelectionTreePanel call() {
                // The third argument is the mpvid given to the seeded view, so this panel shows
                // that view's tree.
                return new OrgSelectionTreePanel(OrgSelectionTreePanel.SELECTION_MODE_MUTI,
                        OrgSelectionTreePanel.TREE_MODE_TREE_VIEW, "v1");
            }
        });
        check((SelectableTree) find(view, MutiPViewPanel.class).getTree(), "视图机构");
        assertEquals(new HashSet<String>(Arrays.asList("视图机构")), names(view.getSelectedOrgs()));
    }

    /** Whole org chosen, OK resolves it on the server and the listener gets its users. */
    @Test
    public void userSelectionPanelHandsChosenUsersToListener() throws Exception {
        final List<USMSUser> got = new ArrayList<USMSUser>();
        UserSelectionPanel usp = show(new Callable<UserSelectionPanel>() {
            public UserSelectionPanel call() {
                UserSelectionPanel p = new UserSelectionPanel(UserSelectionPanel.SELECTION_MODE_MUTI);
                // Only onUserSelected records anything; the other callbacks are left empty.
                p.addListener(new UserSelectionPanelListener() {
                    public void onPanelWaiting() {
                    }

                    public void onPanelShow() {
                    }

                    public void onUserSelected(List<USMSUser> users) {
                        got.addAll(users);
                    }

                    public void onUserSelectionCanceled(List<USMSUser> users) {
                    }
                });
                // init() runs on the event thread before the panel is put in its frame.
                p.init();
                return p;
            }
        });
        // Selecting 部门一, then select-all (全选) and OK (确定), must deliver all three seeded users;
        // waitAgents runs before got is read, and a set is compared, so order does not matter.
        select(find(usp, JTree.class), "部门一");
        click(button(usp, "全选"));
        click(button(usp, "确定"));
        waitAgents();
        assertEquals(new HashSet<String>(Arrays.asList("张三", "李四", "张伟")), userNames(got));
    }

    /** Typing part of a pinyin lists the matching users; Enter takes the highlighted one. */
    @Test
    public void userChooserTextfiledTypeAhead() throws Exception {
        final UserChooserTextfiled tf = show(new Callable<UserChooserTextfiled>() {
            public UserChooserTextfiled call() {
                return new UserChooserTextfiled();
            }
        });
        onEdt(new Callable<Object>() {
            public Object call() {
                // The text is set on the event thread, and the test then polls for the list
                // instead of reading it at once.
                tf.setText("zh");
                return null;
            }
        });
        final JList list = (JList) field(tf, "jList1");
        // Passes only when exactly zhangsan and zhangwei are listed and the first row is
        // highlighted before TIMEOUT.
        assertTrue("no matches listed", waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getModel().getSize() == 2 && list.getSelectedIndex() == 0;
            }
        }, TIMEOUT));
        // Which of the two comes first is not fixed, so the test keeps the first name and checks
        // everything else against it.
        final String first = ((USMSUser) list.getModel().getElementAt(0)).getName();
        assertTrue(first, first.equals("张三") || first.equals("张伟"));
        onEdt(new Callable<Object>() {
            public Object call() {
                // The ENTER action is taken from the action map and run with a null event;
                // afterwards the text holds the chosen name followed by a comma.
                tf.getActionMap().get("ENTER").actionPerformed(null);
                return null;
            }
        });
        assertEquals(first + ",", tf.getText());
        // The ordered list, not a set, is compared, so exactly one selected user must come back.
        assertEquals(Arrays.asList(first), new ArrayList<String>(userNamesList(tf.getSelectedUsers())));
    }

    /**
     * The org view dialog shows the view's tree and the orgs left out of it, renames a node
     * and places orgs dragged out of the unused branch where they are dropped.
     */
    @Test
    public void orgMgmtPanelShowsAndRenamesViewTree() throws Exception {
        OrgMgmtPanel omp = show(new Callable<OrgMgmtPanel>() {
            public OrgMgmtPanel call() {
                OrgMgmtPanel p = new OrgMgmtPanel();
                // refresh() loads the data before the panel is shown; the extra waitIdle below
                // lets that work settle before the tree is read.
                p.refresh();
                return p;
            }
        });
        waitIdle();
        MutiPViewPanel mvp = find(omp, MutiPViewPanel.class);
        JTree tree = mvp.getTree();
        // The view's own org and an org outside the view (部门一) must both appear in the tree.
        assertNotNull(node(tree, "视图机构"));
        assertNotNull(node(tree, "部门一"));

        // Rename sequence: pick the node, open the update form, type the new name and confirm; the
        // new name must then be in the server's org list.
        press(mvp, "refreshBtn");
        select(tree, "视图机构");
        press(mvp, "updateViewNodeOrOrgBtn");
        type(mvp, "nodeName4update", "视图机构甲");
        press(mvp, "confirmUpdateBtn");
        assertTrue(names(new OrgService().getAllOrganization()).contains("视图机构甲"));

        // the view root is the first child of the tree's synthetic root, the unused branch the second
        DefaultMutableTreeNode viewRoot = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
        // Both orgs go to index -1 on the view root, then 部门一 goes to index 1. The asserted order
        // 视图机构甲, 部门一, 部门二 is what results if -1 appends and 1 inserts at the second place.
        for (String name : new String[] {"视图机构甲", "部门二"}) {
            select(tree, name);
            UserMgmtUiBase.drop(tree, viewRoot, -1);
        }
        select(tree, "部门一");
        UserMgmtUiBase.drop(tree, viewRoot, 1);
        // After the refresh the order is read from the server's tree for the view held in curView,
        // not from the Swing nodes.
        press(mvp, "refreshBtn");
        waitIdle();
        List<String> placed = new ArrayList<String>();
        USMSOrgMutiPView shown = field(mvp, "curView");
        for (USMSOrganizationViewWrapper w : new MutiPViewService().getViewTree(shown).getChildOrgWrappers()) {
            placed.add(w.getOrg().getName());
        }
        assertEquals(Arrays.asList("视图机构甲", "部门一", "部门二"), placed);
        for (String name : placed) {
            // Parents are compared by label rather than by node object; each placed org must hang
            // under the view root in the reloaded tree.
            assertEquals(viewRoot.toString(), node(tree, name).getParent().toString());
        }
    }

    /** A custom toolbar button shows its panel; the hidden test button shows the user picker. */
    @Test
    public void customButtonOnMainToolBarShowsCustomPanel() throws Exception {
        final UsmsMainPanel main = mainPanel(login(server));
        final JPanel custom = new JPanel();
        final JToggleButton btn = new JToggleButton("自定义");
        onEdt(new Callable<Object>() {
            public Object call() {
                // The button and its panel are registered on the event thread.
                main.addCustomButtonOnToolBar(btn, custom);
                return null;
            }
        });
        click(btn);
        assertTrue(custom.isShowing());
        // Pressing another toolbar button replaces the custom panel, and jToggleButton1 brings up
        // a UserSelectionPanel.
        click((AbstractButton) field(main, "jToggleButton1"));
        assertFalse(custom.isShowing());
        assertTrue(find(main, UserSelectionPanel.class).isShowing());
    }

    /* ---------------------------------------------------------------------------------------- */

    private static USMSOrganization org(String name, String parentId) {
        USMSOrganization o = new USMSOrganization();
        o.setName(name);
        o.setParentOrgId(parentId);
        // Every seeded org gets sort order 0; the view's org is the one passed a null parent id.
        o.setSortOrder(0);
        return o;
    }

    /** Builds the component on the event thread, shows it in a frame and waits for its queries. */
    private static <T extends Component> T show(final Callable<T> make) throws Exception {
        // The component and its 600 by 400 frame are made in the same event-thread call; waitIdle
        // afterwards lets work started on construction finish before tests read the component.
        T c = onEdt(new Callable<T>() {
            public T call() throws Exception {
                T c = make.call();
                JFrame f = new JFrame();
                f.add(c);
                f.setSize(600, 400);
                f.setVisible(true);
                return c;
            }
        });
        waitIdle();
        return c;
    }

    private static void check(final SelectableTree tree, final String... names) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                for (String name : names) {
                    // node() finds each node by label, and the cast means every name must resolve
                    // to a SelectableTreeNode.
                    tree.setNodeSelected((SelectableTreeNode) node(tree, name), true);
                }
                return null;
            }
        });
    }

    private static HashSet<String> names(List<USMSOrganization> orgs) {
        // A set drops order and duplicates; the tests compare it with expected sets.
        HashSet<String> n = new HashSet<String>();
        for (USMSOrganization o : orgs) {
            n.add(o.getName());
        }
        return n;
    }

    private static HashSet<String> userNames(List<USMSUser> users) {
        return new HashSet<String>(userNamesList(users));
    }

    private static List<String> userNamesList(List<USMSUser> users) {
        // Keeps order and duplicates, which the single-user check in the type-ahead test relies
        // on.
        List<String> n = new ArrayList<String>();
        for (USMSUser u : users) {
            n.add(u.getName());
        }
        return n;
    }
}
