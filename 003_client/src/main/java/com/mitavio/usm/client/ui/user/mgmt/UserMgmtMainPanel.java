/*
 * Builds the user-management screen. A left card area shows one of three organization sources (the
 * full organization list, the default organization tree or the view tree), chosen by three toggle
 * buttons; the middle holds the user list and the right holds a card panel with user details. The
 * constructor builds the widgets, shares the tree model with the user list, links the sub-panels
 * to each other and then registers selection listeners. Each toggle handler sets the user table
 * and info area to "WAIT", shows its left card, loads its source the first time, and queries users
 * for the organizations that source reports. init(), called after construction, shows buttons
 * according to the current user's permissions and clicks the first allowed source.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.laf.border.IconLabelBorder;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.tree.SelectableTreeModel;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.UsmsClientContext;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.user.mgmt.listener.UserMgmtPanelListener;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * 用户管理面板
 */
public class UserMgmtMainPanel extends javax.swing.JPanel {

    // 用来切换用户信息
    private CardLayoutWrapper card4userinfo = null;
    
    // 用来切换左边的显示panel
    private CardLayoutWrapper card4left = null;


    /////////////////////////////////////
    // 机构树的数据模型
    /////////////////////////////////////
    private SelectableTreeModel<UsmsOrgWrap4TreeUI> treeModel = null;
    
    // 可视树是否被查询过
    private boolean viewTreeQueried = false;
    
    // 全部机构是否被查询过
    private boolean allOrgQueried = false;


    /**
     * 查询条件类型数据模型
     */
    private SimpleObjectListModel<String> searchTypeCbModel = new SimpleObjectListModel<String>();


    /** Creates new form UserMgmtMainPanel */
    public UserMgmtMainPanel() {
        // Order matters: initModel reads panels that initComponents creates, and initUI creates
        // card4left and card4userinfo, which every toggle handler calls, so listeners are added
        // last.
        initComponents();
	initModel();
	initUI();
	initListener();
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        waitingPanel1 = new com.mitavio.ui.WaitingPanel();
        buttonGroup1 = new javax.swing.ButtonGroup();
        userInfoPanel = new com.mitavio.usm.client.ui.user.mgmt.UserInfoPanel();
        jSplitPane1 = new javax.swing.JSplitPane();
        leftPanel = new javax.swing.JPanel();
        jToolBar3 = new javax.swing.JToolBar();
        jPanel8 = new javax.swing.JPanel();
        jToggleButton3 = new javax.swing.JToggleButton();
        jToggleButton1 = new javax.swing.JToggleButton();
        jToggleButton2 = new javax.swing.JToggleButton();
        jPanel4 = new javax.swing.JPanel();
        mutiPViewPanel1 = new com.mitavio.usm.client.ui.user.mgmt.MutiPViewPanel();
        orgTreePanel1 = new com.mitavio.usm.client.ui.user.mgmt.OrgTreePanel();
        allOrgListPanel1 = new com.mitavio.usm.client.ui.user.mgmt.AllOrgListPanel();
        jSplitPane2 = new javax.swing.JSplitPane();
        userListPane = new javax.swing.JPanel();
        userMgmtPanel1 = new com.mitavio.usm.client.ui.user.mgmt.UserMgmtPanel();
        userInfoCardLayoutPanel = new javax.swing.JPanel();
        failureInfoPanel3 = new com.mitavio.ui.FailureInfoPanel();
        waitingPanel5 = new com.mitavio.ui.WaitingPanel();
        userInfoMgmtPanel1 = new com.mitavio.usm.client.ui.user.mgmt.UserInfoMgmtPanel();

        waitingPanel1.setPrompt("获取用户列表...");

        userInfoPanel.setMinimumSize(new java.awt.Dimension(300, 581));
        userInfoPanel.setPreferredSize(new java.awt.Dimension(300, 581));

        setLayout(new java.awt.BorderLayout());

        // The left pane starts 230 pixels wide, and a resize weight of 0.1 gives it 10% of any
        // extra width when the window grows.
        jSplitPane1.setDividerLocation(230);
        jSplitPane1.setResizeWeight(0.1);

        leftPanel.setLayout(new java.awt.BorderLayout());

        jToolBar3.setFloatable(false);
        jToolBar3.setRollover(true);

        jPanel8.setOpaque(false);

        javax.swing.GroupLayout jPanel8Layout = new javax.swing.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 43, Short.MAX_VALUE)
        );

        jToolBar3.add(jPanel8);

        // The button group makes the three toggles mutually exclusive; refreshUser and refresh
        // rely on this, treating "neither button1 nor button2 selected" as the full-list mode.
        buttonGroup1.add(jToggleButton3);
        jToggleButton3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/all-org-16.png"))); // NOI18N
        jToggleButton3.setText("全部机构");
        jToggleButton3.setFocusable(false);
        jToggleButton3.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButton3.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToggleButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton3ActionPerformed(evt);
            }
        });
        jToolBar3.add(jToggleButton3);

        buttonGroup1.add(jToggleButton1);
        jToggleButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/org-tree.png"))); // NOI18N
        jToggleButton1.setText("默认机构树");
        jToggleButton1.setFocusable(false);
        jToggleButton1.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToggleButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });
        jToolBar3.add(jToggleButton1);

        buttonGroup1.add(jToggleButton2);
        jToggleButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/view-tree.png"))); // NOI18N
        jToggleButton2.setText("视图树");
        jToggleButton2.setFocusable(false);
        jToggleButton2.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButton2.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToggleButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton2ActionPerformed(evt);
            }
        });
        jToolBar3.add(jToggleButton2);

        leftPanel.add(jToolBar3, java.awt.BorderLayout.NORTH);

        // These card names must match the strings passed to card4left.show in initUI and in the
        // three toggle handlers.
        jPanel4.setLayout(new java.awt.CardLayout());
        jPanel4.add(mutiPViewPanel1, "VIEW");
        jPanel4.add(orgTreePanel1, "ORG");
        jPanel4.add(allOrgListPanel1, "ALLORG");

        leftPanel.add(jPanel4, java.awt.BorderLayout.CENTER);

        jSplitPane1.setLeftComponent(leftPanel);

        jSplitPane2.setDividerLocation(450);
        jSplitPane2.setResizeWeight(0.4);
        jSplitPane2.setOneTouchExpandable(true);

        userListPane.setLayout(new java.awt.BorderLayout());
        userListPane.add(userMgmtPanel1, java.awt.BorderLayout.CENTER);

        jSplitPane2.setLeftComponent(userListPane);

        // card4userinfo switches among these names, and userMgmtPanel1 receives the same wrapper,
        // so both classes must use "FAIL", "WAIT" and "CONTENT".
        userInfoCardLayoutPanel.setLayout(new java.awt.CardLayout());
        userInfoCardLayoutPanel.add(failureInfoPanel3, "FAIL");
        userInfoCardLayoutPanel.add(waitingPanel5, "WAIT");
        userInfoCardLayoutPanel.add(userInfoMgmtPanel1, "CONTENT");

        jSplitPane2.setRightComponent(userInfoCardLayoutPanel);

        jSplitPane1.setRightComponent(jSplitPane2);

        add(jSplitPane1, java.awt.BorderLayout.CENTER);
    }

    /**
     * Default organization tree handler. Unlike the other two sources, it uses no flag: it reloads
     * the tree only when the shared tree model still has no root.
     */
    private void jToggleButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        userMgmtPanel1.setOrgType("ORGLIST");
        
	userMgmtPanel1.getCard4table().show("WAIT");
	card4userinfo.show("WAIT");
	userMgmtPanel1.getSearchUserTxtFd().setText("");
	card4left.show("ORG");
	
	jPanel4.setBorder(new IconLabelBorder(getClass().getResource("/com/mitavio/usm/client/res/org-list.png"), "机构列表"));
        
        if (treeModel.getRoot() == null) {
            orgTreePanel1.refreshOrg();
        }

	// If a node was chosen earlier, users for that ordered organization list are queried again;
	// otherwise nothing is queried, so that users with a null organization are never requested.
	List<String> orgs = orgTreePanel1.getOrderedToQueryOrgs();
	if (orgs != null && !orgs.isEmpty()) {
	    userMgmtPanel1.queryUsersByOrgs(orgs);
	}
	else {
	    // 表示之前未有树节点选过，这时让树
	    // 处于可用状态，不做任何操作。否则，会查询
	    // 机构为null的人员，这样做是不合理的。
	    if (treeModel.getRoot() != null) {
		orgTreePanel1.setOrgEditToolbarEnable(true);
		orgTreePanel1.jTree1().setEnabled(true);
		userMgmtPanel1.getCard4table().show("INFO");
		card4userinfo.show("CONTENT");
	    }
	}     
    }

    /**
     * View tree handler; unlike the default tree handler, it also disables the user edit toolbar
     * before switching.
     */
    private void jToggleButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        userMgmtPanel1.setOrgType("VIEWTREE");
        userMgmtPanel1.getCard4table().show("WAIT");
	userMgmtPanel1.setUserEditToolbarEnable(false);
	card4userinfo.show("WAIT");
	userMgmtPanel1.getSearchUserTxtFd().setText("");
	card4left.show("VIEW");
	
	jPanel4.setBorder(new IconLabelBorder(getClass().getResource("/com/mitavio/usm/client/res/org-list.png"), "机构视图"));
        
        // The flag is set before refresh runs, so later clicks never reload the view tree; only
        // refresh() reloads it while this button is selected.
        if (!viewTreeQueried) {
            viewTreeQueried = true;
            mutiPViewPanel1.refresh();
        }
	
	List<String> orgs = mutiPViewPanel1.getOrderedToQueryOrgs();
	if (orgs != null && !orgs.isEmpty()) {
	    // Re-entering this mode uses queryUsersByViewOrgs, while a tree selection in initListener
	    // uses queryUsersByOrgs for the same list.
	    userMgmtPanel1.queryUsersByViewOrgs(orgs);
	} else {
	    // 表示之前未有树节点选过，这时让树
	    // 处于可用状态，不做任何操作。否则，会查询
	    // 机构为null的人员，这样做是不合理的。
	    if (viewTreeQueried) {
		mutiPViewPanel1.setToolBarEnable(true);
		mutiPViewPanel1.getTree().setEnabled(true);
		userMgmtPanel1.getCard4table().show("INFO");
		card4userinfo.show("CONTENT");
	    }
	}     
        
    }

    /**
     * Full-list handler. Its data is loaded once, guarded by allOrgQueried, and it has no else
     * branch: with no earlier selection, the table and info area stay on "WAIT" until a list
     * selection starts a query.
     */
    private void jToggleButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        userMgmtPanel1.setOrgType("ALLORG");
        userMgmtPanel1.getCard4table().show("WAIT");
	card4userinfo.show("WAIT");
	userMgmtPanel1.setUserEditToolbarEnable(false);
	userMgmtPanel1.getSearchUserTxtFd().setText("");
	card4left.show("ALLORG");
	
	jPanel4.setBorder(new IconLabelBorder(getClass().getResource("/com/mitavio/usm/client/res/org-list.png"), "全部机构列表"));
        
        if (!allOrgQueried) {
            allOrgQueried = true;
            allOrgListPanel1.refresh();
        }
	
	List<String> orgs = allOrgListPanel1.getOrderedToQueryOrgs();
	if (orgs != null && !orgs.isEmpty()) {
	    userMgmtPanel1.queryUsersByOrgs(orgs);
	}     
        
    }

    /**
     * 刷新人员列表，该方法的当前实现为刷新当前树节点关联的人员
     */
    public void refreshUser() {
	// The organization source follows the selected toggle, and the list is passed on even when it
	// is null or empty.
	List<String> orgs = null;
        
        if (jToggleButton1.isSelected()) {
            orgs = orgTreePanel1.getOrderedToQueryOrgs();
        }
        else if (jToggleButton2.isSelected()) {
            orgs = mutiPViewPanel1.getOrderedToQueryOrgs();
        }
        else {
            orgs = allOrgListPanel1.getOrderedToQueryOrgs();
        }
	
	userMgmtPanel1.queryUsersByOrgs(orgs);
    }


    /**
     * 刷新树表，默认情况下为刷新机构树
     */
    public synchronized void refresh() {
        // Reloads only the source for the active mode; the other two keep their data and their
        // loaded flags.
        if (jToggleButton1.isSelected()) {
            orgTreePanel1.refreshOrg();
        }
        else if (jToggleButton2.isSelected()) {
            mutiPViewPanel1.refresh();
        }
        else {
            allOrgListPanel1.refresh();
        }
    }


    /**
     * 初始化
     */
    public synchronized void init() {
        // hasPermission is called on the result directly, so a current user must be set in the
        // client context before init runs.
        USMSUser curUser = UsmsClientContext.getCurrUser();
        
        boolean canViewTree = curUser.hasPermission("usms", "view_tree");
        boolean mgmtOrg = curUser.hasPermission("usms", "mgmt_org");
        boolean canViewMutiPView = curUser.hasPermission("usms", "view_mutip_view");
        
        curUser.hasPermission("usms", "view_org");
        
        // Holding either view_tree or mgmt_org is enough for the default tree; for example, a user
        // with only mgmt_org still sees and opens it. jToggleButton3 is never hidden here.
        if (canViewTree || mgmtOrg) {
            jToggleButton1.setVisible(true);
        } else {
            jToggleButton1.setVisible(false);
        }
        
        if (canViewMutiPView) {
            jToggleButton2.setVisible(true);
        } else {
            jToggleButton2.setVisible(false);
        }
        
        if (canViewTree || mgmtOrg) {
            // The default tree is clicked only while it has no root, so a second init after a
            // successful load leaves the current mode alone.
            if (treeModel == null || treeModel.getRoot() == null)  {
                jToggleButton1.setSelected(true);
                // doClick fires the action listener at once, so the chosen handler runs inside
                // init.
                jToggleButton1.doClick();
            }
        }
        else if (canViewMutiPView) {
            jToggleButton2.setSelected(true);
            jToggleButton2.doClick();
        }
        else {
            jToggleButton3.setSelected(true);
            jToggleButton3.doClick();
        }
    }


    /**
     * 初始化模型
     */
    private void initModel() {
        // The org tree panel and the user list share the same tree model instance, so tree changes
        // are visible to both.
        treeModel = orgTreePanel1.getTreeModel();
	userMgmtPanel1.setTreeModel(treeModel);
	// The org tree panel receives the user list's selected-user object.
	orgTreePanel1.setSelectedUser(userMgmtPanel1.getSelectedUser());
	
	// Search condition choices, in display order: login name first, then real name.
	searchTypeCbModel.add("登录名称");
	searchTypeCbModel.add("真实姓名");
    }


    /**
     * 初始化用户界面
     */
    private void initUI() {
	userInfoCardLayoutPanel.setBorder(new IconLabelBorder(getClass().getResource("/com/mitavio/usm/client/res/user-info-list.png"), "人员信息"));
	userListPane.setBorder(new IconLabelBorder(getClass().getResource("/com/mitavio/usm/client/res/user-list.png"), "人员列表"));
	
	// Both wrappers must exist before any toggle handler runs, because each handler calls show on
	// them.
	card4left = new CardLayoutWrapper(jPanel4);
	card4userinfo = new CardLayoutWrapper(userInfoCardLayoutPanel);
	// The user list receives the same info-area wrapper, so it can switch the right panel between
	// FAIL, WAIT and CONTENT itself.
	userMgmtPanel1.setCard4userinfo(card4userinfo);
	
	// Links each source panel and the user list in both directions, so each side can call the
	// other.
	userMgmtPanel1.setOrgTreePanel(orgTreePanel1);
        
        mutiPViewPanel1.setUmp(userMgmtPanel1);
        userMgmtPanel1.setMutiPViewPanel(mutiPViewPanel1);
        
	allOrgListPanel1.setUmp(userMgmtPanel1);
	userMgmtPanel1.setAllOrgListPanel(allOrgListPanel1);
	
	orgTreePanel1.setUmp(userMgmtPanel1);
	orgTreePanel1.setUserInfoPanel(userInfoMgmtPanel1);
	
	card4left.show("ORG");
	
	// Insets order is top, left, bottom, right: 13 pixels above and 5 on the right.
	Insets margin = new Insets(13, 0, 0, 5);
	
	jPanel4.setBorder(new IconLabelBorder(getClass().getResource("/com/mitavio/usm/client/res/org-list.png"), "机构列表"));
	IconLabelBorderWithToolBarPanelConverter.convert(leftPanel, margin);

	// Marks the default tree button as selected without firing its action; init decides whether to
	// click it.
	jToggleButton1.setSelected(true);
    }


    /**
     * 初始化监听器
     */
    private void initListener() {
	// Row selections in the user table drive the detail panel on the right through
	// userMgmtPanelLis.
	userMgmtPanel1.addListener(userMgmtPanelLis);
        
        mutiPViewPanel1.addJTreeLis(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                // The new lead path is null when the selection is cleared, so deselecting does not
                // start a query.
                if (e.getNewLeadSelectionPath() != null) {
                    // The toolbar is disabled and the search box is cleared before the query, so
                    // the results reflect the selected organizations and not an old search text.
                    mutiPViewPanel1.setToolBarEnable(false);
                    List<String> orgs = mutiPViewPanel1.getOrderedToQueryOrgs();
                    userMgmtPanel1.getSearchUserTxtFd().setText("");
                    userMgmtPanel1.queryUsersByOrgs(orgs);
                }
            }
	});
	
	orgTreePanel1.addJTreeLis(new TreeSelectionListener() {
	    public void valueChanged(TreeSelectionEvent e) {
		if (e.getNewLeadSelectionPath() != null) {
		    orgTreePanel1.setOrgEditToolbarEnable(false);
		    List<String> orgs = orgTreePanel1.getOrderedToQueryOrgs();
                    userMgmtPanel1.getSearchUserTxtFd().setText("");
		    userMgmtPanel1.queryUsersByOrgs(orgs);
		}
	    }
	});
	
	allOrgListPanel1.addJListLis(new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		// Intermediate events while the selection is still adjusting are skipped, so each final
		// selection sends one query.
		if (!e.getValueIsAdjusting()) {
		    USMSOrganization org = (USMSOrganization) allOrgListPanel1.getjList1().getSelectedValue();
		    
		    List<String> orgs = new ArrayList<String>();
                    // With no selected item, the list stays empty and an empty query is sent.
                    if (org != null) {
                        // 选中根节点时查询全部机构
                        if (org.getId().equals("ROOT")) {
                            orgs = allOrgListPanel1.getOrderedToQueryOrgs();
                        }
                        else {
                            orgs.add(org.getId());
                        }
                    }
                    
                    userMgmtPanel1.getSearchUserTxtFd().setText("");
		    // The list's refresh button is disabled before the query starts.
		    allOrgListPanel1.getRefreshBtn().setEnabled(false);
		    userMgmtPanel1.queryUsersByOrgs(orgs);
		}
	    }
	});
    }


    /**
     * A null row, meaning no user is selected, clears the detail panel; otherwise the selected
     * user's data is shown there.
     */
    private final UserMgmtPanelListener userMgmtPanelLis = new UserMgmtPanelListener() {
        public void onUserTableRowSelected(USMSUser user) {
            if (user == null) {
                userInfoMgmtPanel1.clearUserInfo();
            } else {
                userInfoMgmtPanel1.setUserInfo(user);
            }
        }
    };



    ////////////////////////////////////
    // Variables declaration
    ///////////////////////////////////

    private com.mitavio.usm.client.ui.user.mgmt.MutiPViewPanel mutiPViewPanel1;
    
    /**
     * Full organization list source; its selections re-query users through the list listener in
     * initListener.
     */
    private com.mitavio.usm.client.ui.user.mgmt.AllOrgListPanel allOrgListPanel1;

    // 人员列表面板
    private com.mitavio.usm.client.ui.user.mgmt.UserMgmtPanel userMgmtPanel1;

    // 机构树管理面板
    private com.mitavio.usm.client.ui.user.mgmt.OrgTreePanel orgTreePanel1;

    /**
     * Holds the three mode toggles so that only one can be selected at a time.
     */
    private javax.swing.ButtonGroup buttonGroup1;

    // 失败信息面板
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel3;

    /**
     * Card host for the three left sources; each mode handler changes its border title to match
     * the active mode.
     */
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JSplitPane jSplitPane2;
    private javax.swing.JToggleButton jToggleButton1;
    private javax.swing.JToggleButton jToggleButton2;
    private javax.swing.JToggleButton jToggleButton3;
    private javax.swing.JToolBar jToolBar3;
    private javax.swing.JPanel leftPanel;
    /**
     * Card host for the right side, switched through card4userinfo by this class and by
     * userMgmtPanel1.
     */
    private javax.swing.JPanel userInfoCardLayoutPanel;
    private com.mitavio.usm.client.ui.user.mgmt.UserInfoMgmtPanel userInfoMgmtPanel1;
    private com.mitavio.usm.client.ui.user.mgmt.UserInfoPanel userInfoPanel;
    private javax.swing.JPanel userListPane;
    private com.mitavio.ui.WaitingPanel waitingPanel1;
    private com.mitavio.ui.WaitingPanel waitingPanel5;
}
