/*
 * Builds a three-pane user management screen: an organization source on the left, a user list in
 * the middle and user details on the right. Three grouped toggle buttons switch the left card
 * between the default organization tree, the view tree and the full organization list, and each
 * switch asks the middle panel to query users for that source's organizations. Selection listeners
 * on each source re-run the query, and a row picked in the user table fills the detail panel. The
 * constructor must create components before wiring models, cards and listeners, and init() then
 * shows or hides modes by the current user's permissions and clicks the first allowed one.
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

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class UserMgmtMainPanel extends javax.swing.JPanel {

	/**
	 * Wraps the right-hand card panel whose cards are FAIL, WAIT and CONTENT; it is handed to
	 * userMgmtPanel1, which switches these cards.
	 */
	private CardLayoutWrapper card4userinfo = null;

	/** 机构树模型，由OrgTreePanel生成，这里设置给UserMgmtPanel */
	private SelectableTreeModel<UsmsOrgWrap4TreeUI> treeModel = null;
	/**
	 * Wraps jPanel4; it is null until initUI runs, so the toggle handlers must not fire before the
	 * constructor finishes.
	 */
	private CardLayoutWrapper card4left = null;

	/**
	 * Set on the first view-tree switch so that the view tree is loaded only once per panel; a
	 * later reload goes through refresh().
	 */
	private boolean viewTreeQueried = false;
	/**
	 * Same once-only guard for the full organization list.
	 */
	private boolean allOrgQueried = false;

	/**
	 * Holds the two search-type labels added in initModel.
	 */
	private SimpleObjectListModel<String> searchTypeCbModel = new SimpleObjectListModel<String>();

	/** Creates new form UserMgmtMainPanel */
	public UserMgmtMainPanel() {
		// The order matters: initModel reads orgTreePanel1 and userMgmtPanel1 built here, initUI
		// builds card4left used by the toggle handlers, and initListener registers on the
		// sub-panels last.
		initComponents();
		initModel();
		initUI();
		initListener();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		waitingPanel1 = new com.mitavio.ui.WaitingPanel();
		buttonGroup1 = new javax.swing.ButtonGroup();
		userInfoPanel = new com.mitavio.usm.client.ui.user.mgmt.UserInfoPanel();

		waitingPanel1.setPrompt("获取用户列表...");

		userInfoPanel.setMinimumSize(new java.awt.Dimension(300, 581));
		userInfoPanel.setPreferredSize(new java.awt.Dimension(300, 581));

		setLayout(new java.awt.BorderLayout());

		{
			jSplitPane1 = new JSplitPane();
			add(
				jSplitPane1,
				BorderLayout.CENTER);
			// The left pane starts 230 pixels wide; a resize weight of 0.1 gives it only a tenth
			// of any extra width.
			jSplitPane1.setDividerLocation(230);
			jSplitPane1.setResizeWeight(0.1);
			{
				leftPanel = new JPanel();
				jSplitPane1.setLeftComponent(leftPanel);
				leftPanel.setLayout(new BorderLayout());
				{
					jToolBar3 = new JToolBar();
					leftPanel.add(
						jToolBar3,
						BorderLayout.NORTH);
					jToolBar3.setFloatable(false);
					jToolBar3.setRollover(true);
					{
						// An empty, transparent GroupLayout panel that fills the toolbar ahead of
						// the buttons and keeps it at least 43 pixels tall.
						jPanel8 = new JPanel();
						jToolBar3.add(jPanel8);
						jPanel8.setOpaque(false);
						javax.swing.GroupLayout jPanel8Layout = new javax.swing.GroupLayout(jPanel8);
						jPanel8.setLayout(jPanel8Layout);
						jPanel8Layout.setHorizontalGroup(jPanel8Layout.createParallelGroup(
							javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
						jPanel8Layout.setVerticalGroup(jPanel8Layout.createParallelGroup(
							javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 43, Short.MAX_VALUE));
					}
					{
						// The three toggles share buttonGroup1, so at most one mode is selected;
						// refreshUser and refresh read that selection to pick the data source.
						jToggleButton3 = new JToggleButton();
						buttonGroup1.add(jToggleButton3);
						jToggleButton3.setIcon(new ImageIcon(getClass().getResource(
							"/com/mitavio/usm/client/res/all-org-16.png")));
						jToggleButton3.setText("全部机构");
						jToggleButton3.setFocusable(false);
						jToggleButton3.setMargin(new Insets(2, 2, 2, 2));
						jToggleButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
						jToggleButton3.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								jToggleButton3ActionPerformed(evt);
							}
						});
						jToolBar3.add(jToggleButton3);
					}
					{
						jToggleButton1 = new JToggleButton();
						buttonGroup1.add(jToggleButton1);
						jToggleButton1.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/org-tree.png")
						));
						jToggleButton1.setText("默认机构树");
						jToggleButton1.setFocusable(false);
						jToggleButton1.setMargin(new Insets(2, 2, 2, 2));
						jToggleButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
						jToggleButton1.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								jToggleButton1ActionPerformed(evt);
							}
						});
						jToolBar3.add(jToggleButton1);
					}
					{
						jToggleButton2 = new JToggleButton();
						buttonGroup1.add(jToggleButton2);
						jToggleButton2
							.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/view-tree.png")));
						jToggleButton2.setText("视图树");
						jToggleButton2.setFocusable(false);
						jToggleButton2.setMargin(new Insets(2, 2, 2, 2));
						jToggleButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
						jToggleButton2.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								jToggleButton2ActionPerformed(evt);
							}
						});
						jToolBar3.add(jToggleButton2);
					}
				}
				{
					jPanel4 = new JPanel();
					mutiPViewPanel1 = new MutiPViewPanel();
					orgTreePanel1 = new OrgTreePanel();
					allOrgListPanel1 = new AllOrgListPanel();
					leftPanel.add(
						jPanel4,
						BorderLayout.CENTER);
					// The card names VIEW, ORG and ALLORG must match the strings passed to
					// card4left.show in the handlers.
					jPanel4.setLayout(new CardLayout());
					jPanel4.add(
						mutiPViewPanel1,
						"VIEW");
					jPanel4.add(
						orgTreePanel1,
						"ORG");
					jPanel4.add(
						allOrgListPanel1,
						"ALLORG");
				}
			}
			{
				jSplitPane2 = new JSplitPane();
				jSplitPane1.setRightComponent(jSplitPane2);
				jSplitPane2.setDividerLocation(450);
				jSplitPane2.setResizeWeight(0.4);
				jSplitPane2.setOneTouchExpandable(true);
				{
					userListPane = new JPanel();
					userMgmtPanel1 = new com.mitavio.usm.client.ui.user.mgmt.UserMgmtPanel();
					jSplitPane2.setLeftComponent(userListPane);
					userListPane.setLayout(new BorderLayout());
					userListPane.add(
						userMgmtPanel1,
						BorderLayout.CENTER);
				}
				{
					userInfoCardLayoutPanel = new JPanel();
					failureInfoPanel3 = new com.mitavio.ui.FailureInfoPanel();
					waitingPanel5 = new com.mitavio.ui.WaitingPanel();
					userInfoMgmtPanel1 = new UserInfoMgmtPanel();
					jSplitPane2.setRightComponent(userInfoCardLayoutPanel);
					userInfoCardLayoutPanel.setLayout(new CardLayout());
					userInfoCardLayoutPanel.add(
						failureInfoPanel3,
						"FAIL");
					userInfoCardLayoutPanel.add(
						waitingPanel5,
						"WAIT");
					userInfoCardLayoutPanel.add(
						userInfoMgmtPanel1,
						"CONTENT");
				}
			}
		}
	}

	/**
	 * Default-tree mode; the org tree is reloaded on every switch while its model still has no
	 * root, for example after an earlier load that produced no root.
	 */
	private void jToggleButton1ActionPerformed(ActionEvent evt) {
		userMgmtPanel1.setIsSelectedOrg(true);
		card4left.show("ORG");
		jPanel4.setBorder(new IconLabelBorder(getClass().getResource("/com/mitavio/usm/client/res/org-list.png"), "机构列表"));

		if (treeModel.getRoot() == null) {
			orgTreePanel1.refreshOrg();
		}

		// Users are queried right after the refresh, so the result depends on what orgTreePanel1
		// reports at this point.
		List<String> orgs = orgTreePanel1.getOrderedToQueryOrgs();
		userMgmtPanel1.queryUsersByOrgs(orgs);
	}

	/**
	 * View-tree mode clears the selected-org flag and, unlike the other modes and the tree
	 * listener, queries through queryUsersByViewOrgs.
	 */
	private void jToggleButton2ActionPerformed(ActionEvent evt) {
		userMgmtPanel1.setIsSelectedOrg(false);
		card4left.show("VIEW");
		jPanel4.setBorder(new IconLabelBorder(getClass().getResource("/com/mitavio/usm/client/res/org-list.png"), "机构视图"));

		if (!viewTreeQueried) {
			viewTreeQueried = true;
			mutiPViewPanel1.refresh();
		}

		List<String> orgs = mutiPViewPanel1.getOrderedToQueryOrgs();
		userMgmtPanel1.queryUsersByViewOrgs(orgs);
	}

	/**
	 * Full-list mode behaves like the default tree but loads its list only once, guarded by
	 * allOrgQueried.
	 */
	private void jToggleButton3ActionPerformed(java.awt.event.ActionEvent evt) {
		userMgmtPanel1.setIsSelectedOrg(true);
		card4left.show("ALLORG");
		jPanel4.setBorder(new IconLabelBorder(getClass().getResource("/com/mitavio/usm/client/res/org-list.png"), "全部机构列表"));

		if (!allOrgQueried) {
			allOrgQueried = true;
			allOrgListPanel1.refresh();
		}

		List<String> orgs = allOrgListPanel1.getOrderedToQueryOrgs();
		userMgmtPanel1.queryUsersByOrgs(orgs);
	}

	/**
	 * Re-queries users for the current mode without reloading organizations; the final else also
	 * covers the case where no toggle is selected. Every mode goes through queryUsersByOrgs here.
	 */
	public void refreshUser() {
		List<String> orgs = null;
		if (jToggleButton1.isSelected()) {
			orgs = orgTreePanel1.getOrderedToQueryOrgs();
		} else if (jToggleButton2.isSelected()) {
			orgs = mutiPViewPanel1.getOrderedToQueryOrgs();
		} else {
			orgs = allOrgListPanel1.getOrderedToQueryOrgs();
		}

		userMgmtPanel1.queryUsersByOrgs(orgs);
	}

	/**
	 * Reloads only the organization source of the current mode and does not query users; callers
	 * needing a fresh user list call refreshUser as well.
	 */
	public synchronized void refresh() {
		if (jToggleButton1.isSelected()) {

			orgTreePanel1.refreshOrg();

		} else if (jToggleButton2.isSelected()) {

			mutiPViewPanel1.refresh();

		} else {

			allOrgListPanel1.refresh();
		}
	}

	public synchronized void init() {

		// The user from UsmsClientContext is dereferenced directly, so init must run only after a
		// user is logged in.
		USMSUser curUser = UsmsClientContext.getCurrUser();

		boolean canViewTree = curUser.hasPermission("usms", "view_tree");
		boolean mgmtOrg = curUser.hasPermission(
			"usms",
			"mgmt_org");
		boolean canViewMutiPView = curUser.hasPermission(
			"usms",
			"view_mutip_view");
		curUser.hasPermission(
			"usms",
			"view_org");

		// The default-tree button appears when the user has either view_tree or mgmt_org; for
		// example, a user with mgmt_org only still gets it.
		if (!(canViewTree || mgmtOrg)) {
			jToggleButton1.setVisible(false);
		} else {
			jToggleButton1.setVisible(true);
		}

		if (canViewMutiPView) {
			jToggleButton2.setVisible(true);
		} else {
			jToggleButton2.setVisible(false);
		}

		// Without tree rights the view tree is chosen if allowed, otherwise the full list; the
		// full-list button is never hidden, so some mode always remains. doClick fires the action
		// listener, which switches the card and loads data, while setSelected alone fires nothing.
		if (!(canViewTree || mgmtOrg)) {
			if (canViewMutiPView) {
				jToggleButton2.setSelected(true);
				jToggleButton2.doClick();
			} else {
				jToggleButton3.setSelected(true);
				jToggleButton3.doClick();
			}
		} else {
			// With tree rights the default tree is clicked only while no root is loaded, so a
			// second init after a successful load leaves the current mode and lists as they are.
			if (this.treeModel == null || this.treeModel.getRoot() == null) {
				jToggleButton1.setSelected(true);
				jToggleButton1.doClick();
			}
		}

	}

	private void initModel() {
		// The org tree panel owns the tree model; userMgmtPanel1 gets the same instance, so both
		// see the same loaded organizations.
		treeModel = orgTreePanel1.getTreeModel();
		userMgmtPanel1.setTreeModel(treeModel);
		// The org tree panel is given the user-list panel's selected-user value so both work from
		// the same selection.
		orgTreePanel1.setSelectedUser(userMgmtPanel1.getSelectedUser());

		searchTypeCbModel.add("登录名称");
		searchTypeCbModel.add("真实姓名");
	}

	/************************************************************************
	 * 初始化UI **
	 ************************************************************************/
	private void initUI() {
		userInfoCardLayoutPanel.setBorder(new IconLabelBorder(
			getClass().getResource("/com/mitavio/usm/client/res/user-info-list.png"),
			"人员信息"));
		userListPane.setBorder(new IconLabelBorder(getClass().getResource("/com/mitavio/usm/client/res/user-list.png"), "人员列表"));

		// Both wrappers must exist before any card is shown or a toggle fires; the ORG card shown
		// here matches the default toggle chosen below.
		this.card4left = new CardLayoutWrapper(this.jPanel4);
		this.card4userinfo = new CardLayoutWrapper(this.userInfoCardLayoutPanel);
		this.userMgmtPanel1.setCard4userinfo(this.card4userinfo);
		this.userMgmtPanel1.setOrgTreePanel(this.orgTreePanel1);
		this.userMgmtPanel1.setMutiPViewPanel(this.mutiPViewPanel1);
		// orgTreePanel1 and userMgmtPanel1 hold references to each other, wired here after both
		// exist.
		this.orgTreePanel1.setUmp(this.userMgmtPanel1);
		this.orgTreePanel1.setUserInfoPanel(userInfoPanel);
		this.card4left.show("ORG");

		Insets a = new Insets(13, 0, 0, 5);
		this.jPanel4.setBorder(new IconLabelBorder(getClass().getResource("/com/mitavio/usm/client/res/org-list.png"), "机构列表"));
		// The insets (13 top, 5 right) are passed to the converter along with leftPanel.
		IconLabelBorderWithToolBarPanelConverter.convert(leftPanel, a);

		// Marks the default tree as selected without firing its handler, so no users are queried
		// until init() or a user click.
		jToggleButton1.setSelected(true);

	}

	private void initListener() {

		// userMgmtPanelLis is a field initializer and so is already set when the constructor body
		// calls this method.
		userMgmtPanel1.addListener(userMgmtPanelLis);

		mutiPViewPanel1.addJTreeLis(new javax.swing.event.TreeSelectionListener() {
			@Override
			public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
				// Any selection change in the view tree re-queries users for the orgs the panel
				// reports, through queryUsersByOrgs.
				List<String> orgs = mutiPViewPanel1.getOrderedToQueryOrgs();
				userMgmtPanel1.queryUsersByOrgs(orgs);
			}

		});

		orgTreePanel1.addJTreeLis(new javax.swing.event.TreeSelectionListener() {
			@Override
			public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
				List<String> orgs = orgTreePanel1.getOrderedToQueryOrgs();
				userMgmtPanel1.queryUsersByOrgs(orgs);
			}
		});

		this.allOrgListPanel1.addJListLis(new javax.swing.event.ListSelectionListener() {
			@Override
			public void valueChanged(javax.swing.event.ListSelectionEvent e) {
				// A selected item with id ROOT stands for every listed organization; any other
				// item queries just its own id, and an empty selection sends an empty list.
				USMSOrganization org = (USMSOrganization) allOrgListPanel1.getjList1().getSelectedValue();
				List<String> orgs = new ArrayList<String>();
				if (org != null) {
					if (org.getId().equals("ROOT")) {
						orgs = allOrgListPanel1.getOrderedToQueryOrgs();
					} else {
						orgs.add(org.getId());
					}
				}
				userMgmtPanel1.queryUsersByOrgs(orgs);
			}

		});

	}

	/**
	 * Forwards a user-table row selection to the detail panel on the right.
	 */
	private UserMgmtPanelListener userMgmtPanelLis = new UserMgmtPanelListener() {

		/**
		 * 用户表格选择了一行 用户
		 */
		@Override
		public void onUserTableRowSelected(USMSUser selectedUser) {
			userInfoMgmtPanel1.setUserInfo(selectedUser);
		}
	};

	// Variables declaration
	private com.mitavio.ui.WaitingPanel waitingPanel1;
	private com.mitavio.usm.client.ui.user.mgmt.UserInfoPanel userInfoPanel;
	private javax.swing.ButtonGroup buttonGroup1;
	private com.mitavio.ui.FailureInfoPanel failureInfoPanel3;
	private com.mitavio.ui.WaitingPanel waitingPanel5;
	private com.mitavio.usm.client.ui.user.mgmt.UserMgmtPanel userMgmtPanel1;
	private JSplitPane jSplitPane1;
	private JPanel leftPanel;
	private JToolBar jToolBar3;
	private JPanel jPanel8;
	private JToggleButton jToggleButton3;
	private JToggleButton jToggleButton1;
	private JToggleButton jToggleButton2;
	private JPanel jPanel4;
	private MutiPViewPanel mutiPViewPanel1;
	private OrgTreePanel orgTreePanel1;
	private AllOrgListPanel allOrgListPanel1;
	private JSplitPane jSplitPane2;
	private JPanel userListPane;
	private JPanel userInfoCardLayoutPanel;
	private UserInfoMgmtPanel userInfoMgmtPanel1;
	// End of variables declaration
}
