/*
 * Exercises the user side of the user management view: the flat org list, the user table with its
 * search, the detail and roles tabs, photo upload, ID-photo cropping and the add, edit and delete
 * dialogs. seed creates two orgs with users once, presses jToggleButton3, refreshes
 * allOrgListPanel1 and selects 人事处; the tests assume this selection as their starting state. Each
 * action goes through named fields and buttons and is then checked against the server through
 * UserService or the serverUser helper. UI changes run on the event thread through edt and are
 * followed by waitIdle or waitAgents before any assertion.
 */
package com.mitavio.usm.client.ui;

import com.mitavio.usm.client.service.sync.PermissionService;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.client.ui.user.mgmt.AllOrgListPanel;
import com.mitavio.usm.client.ui.user.mgmt.StudentPhotoCapturePanel;
import com.mitavio.usm.client.ui.user.mgmt.UpdateUserPicPanel;
import com.mitavio.usm.client.ui.user.mgmt.UserEditorPanel;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.mitavio.usm.client.UiTestSupport.*;
import static org.junit.Assert.*;

/**
 * The user list of the user management view: the flat org list, search, the user's
 * details, photo, roles and permissions and the user toolbar.
 */
public class UserListUiTest extends UserMgmtUiBase {

    /**
     * ump is kept as a plain Object because it is only used as the owner passed to field, press
     * and type; org is 人事处, the org most tests add users to.
     */
    private static Object ump;
    private static USMSOrganization org;

    @BeforeClass
    public static void seed() throws Exception {
        // Three users in 人事处 and one, wang.bo, in 财务处; the two wang logins in 人事处 and the one in
        // 财务处 are what the search test tells apart.
        org = addOrg("人事处", USMSOrganization.ROOT_ID);
        USMSOrganization other = addOrg("财务处", USMSOrganization.ROOT_ID);
        addUser("wang.li", "王力", org.getId());
        addUser("wang.fang", "王芳", org.getId());
        addUser("zhao.min", "赵敏", org.getId());
        addUser("wang.bo", "王博", other.getId());
        ump = field(main, "userMgmtPanel1");
        press(main, "jToggleButton3");
        press(field(main, "allOrgListPanel1"), "refreshBtn");
        selectOrg("人事处");
    }

    /**
     * Selects the list entry whose org name matches, on the event thread, then waits for the UI to
     * settle before the caller reads the table. If the entry is already selected, setSelectedIndex
     * changes nothing and fires no event, so tests select 财务处 first to force a fresh load of 人事处.
     */
    private static void selectOrg(final String name) throws Exception {
        final JList list = field(field(main, "allOrgListPanel1"), "jList1");
        edt(new Runnable() {
            public void run() {
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    if (name.equals(((USMSOrganization) list.getModel().getElementAt(i)).getName())) {
                        list.setSelectedIndex(i);
                    }
                }
            }
        });
        waitIdle();
    }

    /** The flat list shows every org; picking one lists its users. */
    @Test
    public void browseUsersByOrgList() throws Exception {
        selectOrg("财务处");
        assertEquals(Arrays.asList("wang.bo"), tableLogins());
        selectOrg("人事处");
        assertTrue(tableLogins().containsAll(Arrays.asList("wang.li", "wang.fang", "zhao.min")));
        assertFalse(tableLogins().contains("wang.bo"));
        // the orgs without the pseudo-org ROOT, as often as they are asked for
        final AllOrgListPanel panel = field(main, "allOrgListPanel1");
        // With ROOT at index 0 of the list model, a list showing n entries must give n - 1 orgs on
        // each of two calls, while the model itself still holds n.
        final int shown = panel.getjList1().getModel().getSize();
        panel.getOrderedToQueryOrgs();
        assertEquals(shown - 1, panel.getAllOrgList().size());
        assertEquals(shown - 1, panel.getAllOrgList().size());
        assertFalse(panel.getAllOrgList().contains(panel.getjList1().getModel().getElementAt(0)));
        assertEquals(shown, panel.getjList1().getModel().getSize());
    }

    /** Search the chosen orgs by login name, then by real name; an empty text lists all again. */
    @Test
    public void searchUsers() throws Exception {
        final JComboBox type = field(ump, "searchTypeCb");
        selectOrg("财务处");
        selectOrg("人事处");
        // Search type index 0 is in effect here: wang matches wang.li and wang.fang, and wang.bo
        // is left out because only 人事处 is chosen.
        type(ump, "searchUserTxtFd", "wang");
        press(ump, "searchUserBtn");
        assertEquals(new HashSet<String>(Arrays.asList("wang.li", "wang.fang")), new HashSet<String>(tableLogins()));
        edt(new Runnable() {
            public void run() {
                // Index 1 switches the search to real names, so 赵 finds only 赵敏, whose login is
                // zhao.min.
                type.setSelectedIndex(1);
            }
        });
        type(ump, "searchUserTxtFd", "赵");
        press(ump, "searchUserBtn");
        assertEquals(Arrays.asList("zhao.min"), tableLogins());
        // An empty search text lists the chosen org's users again.
        type(ump, "searchUserTxtFd", "");
        press(ump, "searchUserBtn");
        assertTrue(tableLogins().containsAll(Arrays.asList("wang.li", "wang.fang", "zhao.min")));
    }

    /** Give a user a photo from a file; the details then show the user and the photo. */
    @Test
    public void changePhotoAndViewDetails() throws Exception {
        USMSUser u = serverUser("zhao.min");
        selectRow("zhao.min");
        press(ump, "updateUserPicBtn");
        UpdateUserPicPanel pic = find(dialog(), UpdateUserPicPanel.class);
        File png = File.createTempFile("photo", ".png");
        // A 30 by 40 PNG written to a temp file; its width of 30 is what identifies it after the
        // round trip through the server.
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        press(pic, "addAvatarBtn1");
        approveChooser(png);
        press(pic, "confirmUpdatePicBtn");
        closeWindowOf(pic);
        assertEquals(30, ImageIO.read(new java.io.ByteArrayInputStream(
                new UserService().queryUserPic(u.getId()).getPic())).getWidth());

        // Selecting another row and then zhao.min again makes the detail panel load the user anew,
        // now with the stored photo.
        selectRow("wang.li");
        selectRow("zhao.min");
        Object basicPanel = field(field(main, "userInfoMgmtPanel1"), "basicUserInfoPanel1");
        Object basic = field(basicPanel, "photoPane3");
        assertEquals("赵敏", ((JLabel) field(basicPanel, "nameLb")).getText());
        assertEquals("人事处", ((JLabel) field(basicPanel, "orgLb")).getText());
        // The image of photoPane3 is read through reflection, so only a public getImage method is
        // needed; a width of 30 shows that the uploaded photo is displayed.
        assertEquals(30, ((java.awt.Image) basic.getClass().getMethod("getImage").invoke(basic)).getWidth(null));
    }

    /** The roles and permissions tab shows what the user was granted. */
    @Test
    public void viewRolesAndPermissions() throws Exception {
        USMSUser u = serverUser("wang.fang");
        List<USMSPermission> perms = new ArrayList<USMSPermission>();
        for (USMSPermission p : new PermissionService().getPermissionsByModule("usms")) {
            if ("view_tree".equals(p.getPid())) {
                perms.add(p);
            }
        }
        // Grants only the view_tree permission of module usms, with no roles and empty object
        // maps; the roles tab's tree must then contain the node 浏览树.
        new UserService().authUser(u, perms, new ArrayList<USMSRole>(),
                new HashMap<USMSPermission, List<USMSPermissionObject>>(),
                new HashMap<USMSRole, List<USMSPermissionObject>>(), false);
        selectRow("wang.fang");
        final JTabbedPane tabs = field(field(main, "userInfoMgmtPanel1"), "jTabbedPane1");
        edt(new Runnable() {
            public void run() {
                // Tab 1 holds roleAndPermissionUserInfoPanel1; the test switches back to tab 0 at
                // the end, leaving the shared window on the basic details.
                tabs.setSelectedIndex(1);
            }
        });
        waitIdle();
        Object rp = field(field(main, "userInfoMgmtPanel1"), "roleAndPermissionUserInfoPanel1");
        assertNotNull(node((JTree) field(rp, "permissionsTree"), "浏览树"));
        edt(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(0);
            }
        });
    }

    /** Add a user in the chosen org (login name is required), then edit the user. */
    @Test
    public void addAndEditUser() throws Exception {
        selectOrg("人事处");
        press(ump, "addUserBtn");
        UserEditorPanel ed = shown(UserEditorPanel.class);
        // Confirming the untouched form first must fail on the missing login name.
        press(ed, "confirmBtn");
        assertTrue(msg(ed, "nActionPane1").contains("登录名称不能为空"));
        // The org is chosen by name in the editor's combo box on the event thread; the loop does
        // not stop at a match, so the last matching item wins.
        final JComboBox orgs = field(ed, "orgComBox");
        edt(new Runnable() {
            public void run() {
                for (int i = 0; i < orgs.getItemCount(); i++) {
                    if ("人事处".equals(((USMSOrganization) orgs.getItemAt(i)).getName())) {
                        orgs.setSelectedIndex(i);
                    }
                }
            }
        });
        type(ed, "loginNameTxFd", "qian.yu");
        type(ed, "pwdTxFd", "secret-1");
        type(ed, "realNameTxFd", "钱宇");
        type(ed, "employeeNumTxFd", "E-77");
        type(ed, "mobileTxFd", "13800000000");
        type(ed, "jobPositionTxFd", "科员");
        press(ed, "confirmBtn");
        // closeFrame calls waitAgents before disposing the editor, and only after that does the
        // check below query the server for the saved user.
        closeFrame(ed);
        USMSUser added = serverUser("qian.yu");
        assertNotNull(added);
        assertEquals("钱宇", added.getName());
        assertEquals("E-77", added.getEmployeeNumber());
        assertEquals(org.getId(), added.getOrg().getId());
        assertTrue(tableLogins().contains("qian.yu"));

        selectRow("qian.yu");
        press(ump, "updateUserBtn");
        ed = shown(UserEditorPanel.class);
        // Opening the editor for an existing user must fill in its fields, which is shown here by
        // the real name.
        assertEquals("钱宇", ((javax.swing.text.JTextComponent) field(ed, "realNameTxFd")).getText());
        type(ed, "realNameTxFd", "钱雨");
        type(ed, "jobTitleTxFd", "工程师");
        press(ed, "confirmBtn");
        closeFrame(ed);
        assertEquals("钱雨", serverUser("qian.yu").getName());
        assertEquals("工程师", serverUser("qian.yu").getJobTitle());
    }

    /** Delete two selected users. */
    @Test
    public void deleteUsers() throws Exception {
        addUser("sun.a", "孙甲", org.getId());
        addUser("sun.b", "孙乙", org.getId());
        selectOrg("财务处");
        selectOrg("人事处");
        final JTable t = field(ump, "userTable");
        // Row indices are taken from tableLogins, so this relies on tableLogins listing logins in
        // table row order; both rows end up in one selection.
        final List<String> logins = tableLogins();
        edt(new Runnable() {
            public void run() {
                t.clearSelection();
                t.addRowSelectionInterval(logins.indexOf("sun.a"), logins.indexOf("sun.a"));
                t.addRowSelectionInterval(logins.indexOf("sun.b"), logins.indexOf("sun.b"));
            }
        });
        waitIdle();
        press(ump, "delUserBtn");
        answer(JOptionPane.YES_OPTION);
        // The deletion is waited on before the server is queried; wang.li still existing shows
        // that only the selected rows were removed.
        waitAgents();
        assertNull(serverUser("sun.a"));
        assertNull(serverUser("sun.b"));
        assertFalse(tableLogins().contains("sun.a"));
        assertNotNull(serverUser("wang.li"));
    }

    /**
     * The "证件照" button crops an ID photo (the frame reset to fit the photo) from a picture
     * file and stores the 384x512 crop of the photo as the user's picture.
     */
    @Test
    public void cropIdPhoto() throws Exception {
        selectRow("wang.fang");
        click((javax.swing.AbstractButton) field(ump, "idPhotoBtn"));
        StudentPhotoCapturePanel cap = shown(StudentPhotoCapturePanel.class);
        File photo = File.createTempFile("idphoto", ".png");
        // The source is a 768 by 1024 picture filled entirely with blue, so any pixel of a crop
        // taken inside it reads as opaque blue.
        BufferedImage img = new BufferedImage(768, 1024, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(java.awt.Color.BLUE);
        g.fillRect(0, 0, 768, 1024);
        ImageIO.write(img, "png", photo);
        final String id = serverUser("wang.fang").getId();
        // a chosen photo that the user cancels is not saved
        press(cap, "uploadBtn");
        approveChooser(photo);
        // Cancelling after choosing a file must store nothing, so queryUserPic still returns null
        // for this user.
        press(cap, "cancelBtn");
        assertNull(new UserService().queryUserPic(id));
        click((javax.swing.AbstractButton) field(ump, "idPhotoBtn"));
        cap = shown(StudentPhotoCapturePanel.class);
        press(cap, "uploadBtn");
        approveChooser(photo);
        press(cap, "resetBtn");
        press(cap, "captureBtn");
        // The picture is polled for up to TIMEOUT, since the test does not rely on the capture
        // being stored by the time press returns.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return new UserService().queryUserPic(id) != null;
            }
        }, TIMEOUT));
        BufferedImage crop = ImageIO.read(new java.io.ByteArrayInputStream(new UserService().queryUserPic(id).getPic()));
        // 384 by 512 is half of the 768 by 1024 source in each direction; 0xff0000ff is opaque
        // pure blue in ARGB, and finding it at both the centre (192, 256) and near the corner (4,
        // 4) shows that the middle and the edge of the crop both come from the photo.
        assertEquals(384, crop.getWidth());
        assertEquals(512, crop.getHeight());
        assertEquals(0xff0000ff, crop.getRGB(192, 256));
        assertEquals(0xff0000ff, crop.getRGB(4, 4));
    }

    // ---- helpers ----

    private static void closeFrame(final Window w) throws Exception {
        // Runs waitAgents first, then disposes the window on the event thread, and waits for the
        // UI to settle so a later step does not find the window still open.
        waitAgents();
        edt(new Runnable() {
            public void run() {
                w.dispose();
            }
        });
        waitIdle();
    }
}
