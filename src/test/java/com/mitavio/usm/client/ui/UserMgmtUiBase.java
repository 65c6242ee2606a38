package com.mitavio.usm.client.ui;

import com.mitavio.usm.client.ClientContext;
import com.mitavio.usm.client.UsmFrame;
import com.mitavio.usm.client.model.UserTableModel;
import com.mitavio.usm.client.service.sync.OrgService;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.client.ui.user.mgmt.UserMgmtMainPanel;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.webapp.StandInServer;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import static com.mitavio.usm.client.UiTestSupport.*;
import static org.junit.Assert.*;

/**
 * Shared set-up of the user management view tests: a stand-in server, a login through
 * ServerChooser and the main window's "用户管理" button; helpers that reach the view's panels.
 */
public abstract class UserMgmtUiBase {

    protected static StandInServer server;
    protected static UserMgmtMainPanel main;

    @BeforeClass
    public static void login() throws Exception {
        server = startServer();
        UsmFrame frame = com.mitavio.usm.client.UiTestSupport.login(server);
        click(button(frame, "用户管理"));
        main = ClientContext.getClientSingletonComp(UserMgmtMainPanel.class);
        waitIdle();
    }

    @AfterClass
    public static void stop() throws Exception {
        closeAll();
        server.stop();
    }

    // ---- data set-up through the client's services ----

    protected static USMSOrganization addOrg(String name, String parentId) throws Exception {
        USMSOrganization o = new USMSOrganization();
        o.setName(name);
        o.setOrgNumber("N-" + name);
        o.setParentOrgId(parentId);
        o.setChildOrgList(new ArrayList<USMSOrganization>());
        o.setUserList(new ArrayList<USMSUser>());
        return new OrgService().addOrg(o);
    }

    protected static USMSUser addUser(String login, String name, String orgId) throws Exception {
        USMSUser u = new USMSUser();
        u.setLoginName(login);
        u.setName(name);
        u.setPassword("pw-" + login);
        u.setOrg(serverOrgById(orgId));
        return new UserService().addUser(u);
    }

    /** The org as the server now holds it (read through the client's OrgService), or null. */
    protected static USMSOrganization serverOrg(String name) throws Exception {
        for (USMSOrganization o : new OrgService().getAllOrganization()) {
            if (name.equals(o.getName())) {
                return o;
            }
        }
        return null;
    }

    protected static USMSOrganization serverOrgById(String id) throws Exception {
        for (USMSOrganization o : new OrgService().getAllOrganization()) {
            if (id.equals(o.getId())) {
                return o;
            }
        }
        return null;
    }

    protected static USMSUser serverUser(String loginName) throws Exception {
        return new UserService().getUserByLoginName(loginName);
    }

    // ---- panel access ----

    protected static void edt(final Runnable r) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                r.run();
                return null;
            }
        });
    }

    /** Login names in the user table. */
    protected static List<String> tableLogins() throws Exception {
        final UserTableModel m = field(field(main, "userMgmtPanel1"), "tableModel");
        return onEdt(new Callable<List<String>>() {
            public List<String> call() {
                List<String> names = new ArrayList<String>();
                for (USMSUser u : m.getAllUser()) {
                    names.add(u.getLoginName());
                }
                return names;
            }
        });
    }

    /** Selects the user's row in the user table. */
    protected static void selectRow(final String login) throws Exception {
        final JTable t = field(field(main, "userMgmtPanel1"), "userTable");
        final int row = tableLogins().indexOf(login);
        assertTrue(login + " not listed", row >= 0);
        edt(new Runnable() {
            public void run() {
                t.setRowSelectionInterval(row, row);
            }
        });
        waitIdle();
    }

    /** Closes the dialog that holds c (a modal form opened through JDialogTool). */
    protected static void closeWindowOf(final Component c) throws Exception {
        edt(new Runnable() {
            public void run() {
                java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(c);
                if (w instanceof JDialog) {
                    w.dispose();
                }
            }
        });
        waitIdle();
    }

    /**
     * A drag of the tree's selection dropped on target at childIndex (-1: onto the node), as Swing
     * runs it: the handler's createTransferable, the drop location that importData records, then
     * exportDone with MOVE.
     */
    public static void drop(final JTree tree, final DefaultMutableTreeNode target, final int childIndex) throws Exception {
        edt(new Runnable() {
            public void run() {
                try {
                    TransferHandler h = tree.getTransferHandler();
                    Method create = h.getClass().getDeclaredMethod("createTransferable", JComponent.class);
                    create.setAccessible(true);
                    java.awt.datatransfer.Transferable data = (java.awt.datatransfer.Transferable) create.invoke(h, tree);
                    setField(h, "targetParent", target);
                    setField(h, "targetChildIdx", childIndex);
                    setField(h, "jtree", tree);
                    Method done = h.getClass().getDeclaredMethod("exportDone", JComponent.class,
                            java.awt.datatransfer.Transferable.class, int.class);
                    done.setAccessible(true);
                    done.invoke(h, tree, data, TransferHandler.MOVE);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
        waitIdle();
    }

    static void setField(Object o, String name, Object value) throws Exception {
        java.lang.reflect.Field fd = o.getClass().getDeclaredField(name);
        fd.setAccessible(true);
        fd.set(o, value);
    }
}
