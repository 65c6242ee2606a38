/*
 * Builds a batch-authorization window. The left side holds a checkbox tree of organizations and a
 * paged user table; each org's user choice is kept in orguserMutiSelectionMap. The right side
 * holds a permission/role tree and a tree of permission objects; the objects picked for each
 * permission or role are stored in clonePObjectRelSet. Confirming opens a modal dialog where the
 * user picks add, cover or clear, and doAuthBtn then passes everything to AuthAgent. All remote
 * work runs through agents that call back into listener fields. User queries are tagged with a
 * random id, and permission-object queries with the current module uid, so late results from older
 * requests are dropped.
 */
package com.mitavio.usm.client.ui.module.auth;

import com.mitavio.sql.PageResult;
import com.mitavio.ui.FailureInfoPanel;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.TextHinter;
import com.mitavio.ui.TristateCheckBox;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.WaitingPanel;
import com.mitavio.ui.laf.border.IconLabelBorder;
import com.mitavio.ui.pagination.PaginationListener;
import com.mitavio.ui.pagination.TablePageSession;
import com.mitavio.ui.tree.NodeSelectionEvent;
import com.mitavio.ui.tree.NodeSelectionListener;
import com.mitavio.ui.tree.SelectableTree;
import com.mitavio.ui.tree.SelectableTreeModel;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.ClientContext;
import com.mitavio.usm.client.ConfigManager;
import com.mitavio.usm.client.UsmsClientContext;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.renderer.CheckBoxCellRenderer;
import com.mitavio.usm.client.renderer.OrgTreeCellRenderer;
import com.mitavio.usm.client.service.async.agent.QueryOrgTreeAgent;
import com.mitavio.usm.client.service.async.agent.QueryUserByOrgAgent;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.service.async.listener.QueryOrgTreeAgentListener;
import com.mitavio.usm.client.service.async.listener.QueryUserByOrgAgentListener;
import com.mitavio.usm.client.ui.ConstructableUI;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.module.auth.mr.OrgAndUserCheckTableModel;
import com.mitavio.usm.client.ui.module.auth.mr.OrgAndUserSelectorTableRenderer;
import com.mitavio.usm.client.ui.module.auth.mr.SelectableOrgTreeRenderer;
import com.mitavio.usm.client.ui.module.mgmt.MRPTreeNode;
import com.mitavio.usm.client.ui.module.mgmt.PObjectTree;
import com.mitavio.usm.client.ui.module.mgmt.agent.AuthAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.AuthAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryModuleWrapperAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryPObjectAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryPObjectListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryUserCountByOrgAgent;
import com.mitavio.usm.client.ui.user.mgmt.UserInfoPanel;
import com.mitavio.usm.client.ui.user.mgmt.UserMgmtMainPanel;
import com.mitavio.usm.client.util.ListComparatorTool;
import com.mitavio.usm.client.util.OrgTreeUtils;
import com.mitavio.usm.common.OrgUserMutiSelectionResult;
import com.mitavio.usm.common.USMSModuleWrapper;
import com.mitavio.usm.common.USMSPermissionObjectRelationSet;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class BatchAuthPanel extends JFrame implements ConstructableUI,
		QueryOrgTreeAgentListener {
	/**
	 * Created in initListener to repaint jTree1 every 100 ms. destory stops it if it is running,
	 * so destory expects the constructor to have finished.
	 */
	private Timer timer = null;

	/**
	 * Starts with a null root in initOrgTree. updateTree swaps in a freshly built root each time
	 * the org tree is fetched.
	 */
	private SelectableTreeModel<UsmsOrgWrap4TreeUI> treeModel = null;

	/**
	 * Loads the whole org tree. This frame is its listener, so results arrive in onStartQuery,
	 * onFetchedResult and onFetchResultFailed.
	 */
	private QueryOrgTreeAgent agent = null;
	/**
	 * Fetches one page of users for one org or for a list of orgs. Its callbacks go to
	 * queryUserByOrgLis, which ignores any query id other than queryUserId.
	 */
	private QueryUserByOrgAgent queryUserByOrgAgent = null;
	private QueryModuleWrapperAgent queryModuleWrapperAgent = null;
	/**
	 * Given the per-org selection map, it fetches user counts. On success,
	 * queryOrgUserCountAgentLis replaces orguserMutiSelectionMap with the returned map.
	 */
	private QueryUserCountByOrgAgent queryOrgUserCountAgent = null;

	/**
	 * Submits the final grant, cover or clear request. Its progress drives authAgentLis.
	 */
	private AuthAgent authAgent = null;

	/**
	 * Maps org id to organization for every node of the last fetched tree. getOrg rebuilds it on
	 * each fetch, and onFetchedResult uses it to seed missing selection entries.
	 */
	private Map<String, USMSOrganization> orgMap = new HashMap<String, USMSOrganization>();

	/**
	 * Holds the node count computed by OrgTreeUtils.countOrgList for the last fetched tree.
	 */
	private int orgCount = 0;

	/**
	 * Only destory uses this renderer, where it calls stopMe.
	 */
	private OrgTreeCellRenderer treeRenderer = null;

	/**
	 * The org tree node last selected in jTree1. The selection listener sets it together with
	 * curOrg, and the user-query handlers read it to decide between one org and the whole subtree.
	 */
	private SelectableTreeNode<UsmsOrgWrap4TreeUI> curSelectedNode = null;

	/**
	 * The organization wrapped by curSelectedNode. Its id is the key for selection lookups,
	 * permission checks and single-org user queries, so those handlers expect an org to be
	 * selected.
	 */
	private USMSOrganization curOrg = null;

	/**
	 * Gets orguserMutiSelectionMap in initModel so that row checkboxes can read and write the
	 * per-org selection state.
	 */
	private OrgAndUserCheckTableModel tableModel = new OrgAndUserCheckTableModel();

	private OrgAndUserSelectorTableRenderer tableRenderer = new OrgAndUserSelectorTableRenderer();

	/**
	 * Maps org id to that org's user selection. From selfNodeState: mode "select" with an empty
	 * user list means no user is chosen, and "deselect" with an empty list means every user is
	 * chosen. With a non-empty list, the size is compared against userCount.
	 */
	private Map<String, OrgUserMutiSelectionResult> orguserMutiSelectionMap = new HashMap<String, OrgUserMutiSelectionResult>();

	/**
	 * Each wrapper switches a CardLayout panel by card name. The names used are "WAIT", "FAIL" and
	 * "CONTENT", and some panels also have "INFO".
	 */
	private CardLayoutWrapper card4prtree = null;
	private CardLayoutWrapper card4table = null;
	private CardLayoutWrapper card4orgtree = null;

	private JDialog jd = null;

	/**
	 * Created anew on each confirm click to host confirmPanel. It is disposed by
	 * cancenlBtnActionPerformed, both from its cancel button and after a successful commit.
	 */
	private JDialog confirmDialog = null;

	/**
	 * Says what the next click on selectAllUserBtn will do. resetSelectAllUserBtnState recomputes
	 * it whenever the table model changes.
	 */
	private int selectAllUserBtnOpType = 0;

	private static final int SELECT_ALL_USER_OP_TYPE_ALL_SELECT = 0;
	private static final int SELECT_ALL_USER_OP_TYPE_ALL_DESELECT = 1;

	/**
	 * Set to a new random UUID before every user query. Listener callbacks carrying any other id
	 * return early, so only the newest request updates the table.
	 */
	private String queryUserId = null;

	/**
	 * Shows the permission objects of curSelectedNodeModuleUid. initUI adds it as the "CONTENT"
	 * card of jPanel15.
	 */
	private PObjectTree pobjectTree = new PObjectTree();

	/**
	 * The module uid of the selected permission or role, or null for any other node type.
	 * Permission-object callbacks for any other module are ignored.
	 */
	private String curSelectedNodeModuleUid = null;

	/**
	 * The node last selected in permissionAndRoleTree1. recheckNode and the object-tree listener
	 * read it directly, so they rely on a permission/role node having been selected first. The
	 * module query's success handler selects the root for this reason.
	 */
	private SelectableTreeNode<MRPTreeNode> curSelectMRPNode = null;

	private CardLayoutWrapper card4pobjectTree = null;

	private QueryPObjectAgent queryPObjectAgent = new QueryPObjectAgent();

	// MODULE|CATEGORY|LIST<POBJECT>

	private Map<String, Map<String, List<USMSPermissionObject>>> pobjectMapCache = new HashMap<String, Map<String, List<USMSPermissionObject>>>();

	/**
	 * Holds the objects chosen per permission and per role. The object-tree listener and
	 * resetPObjectTree write it, recheckNode may remove entries, and doAuthBtnActionPerformed
	 * sends both of its maps to startAuth.
	 */
	private USMSPermissionObjectRelationSet clonePObjectRelSet = new USMSPermissionObjectRelationSet();

	/**
	 * The org tree with tri-state checkboxes. Its check events write orguserMutiSelectionMap, and
	 * resetAllTreeNodeState recomputes its node states from that map.
	 */
	private SelectableTree4BAP jTree1 = new SelectableTree4BAP();

	/**
	 * The last object list read from pobjectTree before it was stored in clonePObjectRelSet.
	 */
	private List<USMSPermissionObject> listObject;

	/**
	 *
	 * Creates new form BatchAuthPanel
	 */
	public BatchAuthPanel() {
		// initComponents must run first because every later init step touches its components.
		// initModel must come before initUI because initUI sets widths on the columns of
		// tableModel, not on the placeholder model.
		initComponents();
		setAlwaysOnTop(true);
		setSize(1024, 560);
		setLocationRelativeTo(null);
		// Closing only hides the frame, so the selection maps and caches survive until the frame
		// is shown again.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		initModel();
		initUI();
		initCompText();
		initOrgTree();
		// Listeners are attached last, after the agents and the org tree model exist. initListener
		// registers queryPObjectAgentLis on an agent created at field initialization.
		initAgent();

		initListener();
	}

	@Override
	public void init() {
		// Starts the org tree load and the permission/role module load. Both finish asynchronously
		// through their listeners.
		refreshOrgTreeBtnActionPerformed(null);
		refreshPRTreeBtnActionPerformed(null);
	}

	private void selectingUser() {
	}

	/**
	 * Runs on every edit of the search field. It passes the keyword to the renderer for
	 * highlighting and scrolls to the first match from model row 0 without selecting it. findNext
	 * returns a model index, which is converted to a view index before the cell rectangle is
	 * taken.
	 */
	private void searchDocChanged() {
		String keyword = searchTxfd.getText().trim();
		tableRenderer.setKeyword(keyword);
		int findRow = tableModel.findNext(keyword, 0);
		if (findRow >= 0) {
			findRow = userTableComp.convertRowIndexToView(findRow);
			Rectangle rect = userTableComp.getCellRect(findRow, 0, true);
			userTableComp.scrollRectToVisible(rect);

		}
		repaint();
	}

	/**
	 * The org tree starts empty. Node checkboxes are drawn by SelectableOrgTreeRenderer, and the
	 * root is set later by updateTree.
	 */
	private void initOrgTree() {

		USMSOrganization root = null;
		treeModel = new SelectableTreeModel<UsmsOrgWrap4TreeUI>(
				null);
		treeRenderer = new OrgTreeCellRenderer();

		jTree1.setModel(treeModel);
		jTree1.setCellRenderer(new SelectableOrgTreeRenderer());

	}

	/**
	 * Walks the node and all its descendants in postorder, the node itself included. It keeps orgs
	 * that have a non-null id and that the current user may "view_org", sorts them by
	 * USMSOrganization's natural order and returns their ids. For example, with node A over B and
	 * C where only A and C are viewable, the result is A's and C's ids in compareTo order. An
	 * empty list makes callers show the "INFO" card.
	 */
	private List<String> getOrderedOrgChilrenIds(
			SelectableTreeNode<UsmsOrgWrap4TreeUI> node) {
		List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
		Enumeration<SelectableTreeNode<UsmsOrgWrap4TreeUI>> enu = node
				.postorderEnumeration();
		USMSUser user = UsmsClientContext.getCurrUser();

		while (enu.hasMoreElements()) {
			SelectableTreeNode<UsmsOrgWrap4TreeUI> n = enu.nextElement();
			if (n.getUserObject().getOrg().getId() != null
					&& user.hasPermissionObject("usms", "view_org",
							USMSOrganization.class.getSimpleName(), n
									.getUserObject().getOrg().getId())) {
				orgs.add(n.getUserObject().getOrg());
			}
		}
		Collections.sort(orgs);
		List<String> orgIds = new ArrayList<String>();

		for (USMSOrganization org : orgs) {
			orgIds.add(org.getId());
		}

		return orgIds;
	}

	/**
	 * Flattens an org and all its descendants into an id-to-org map by recursion. For example,
	 * root R with child S and grandchild T gives {R, S, T}. A null root gives null, and a node
	 * with a null child list contributes only itself. A repeated id keeps the org that was put
	 * last.
	 */
	private Map<String, USMSOrganization> getOrg(USMSOrganization root) {
		Map<String, USMSOrganization> orgMap = new HashMap<String, USMSOrganization>();
		if (root == null) {
			return null;
		}
		orgMap.put(root.getId(), root);

		if (root.getChildOrgList() == null) {
			return orgMap;
		}
		for (USMSOrganization org : root.getChildOrgList()) {
			Map<String, USMSOrganization> orgMapNew = getOrg(org);
			// Merges each child's subtree map into this level's map, so the returned map covers
			// every depth.
			for (Object o1 : orgMapNew.keySet()) {

				USMSOrganization orgNew = orgMapNew.get(o1.toString());

				orgMap.put(orgNew.getId(), orgNew);
			}
		}
		return orgMap;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        waitingPanel1 = new WaitingPanel();
        jToolBar1 = new javax.swing.JToolBar();
        jPanel2 = new javax.swing.JPanel();
        jToolBar2 = new javax.swing.JToolBar();
        jPanel1 = new javax.swing.JPanel();
        confirmPanel = new javax.swing.JPanel();
        jPanel12 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        authAddTb = new javax.swing.JRadioButton();
        authCoverTb = new javax.swing.JRadioButton();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        batchClearAuth = new javax.swing.JRadioButton();
        jLabel7 = new javax.swing.JLabel();
        backgroundedOpToolBar1 = new com.mitavio.usm.client.ui.BackgroundedOpToolBar();
        cancenlBtn = new javax.swing.JButton();
        doAuthBtn = new javax.swing.JButton();
        authProcess = new com.mitavio.ui.NProcessingPanel();
        authMsgLb = new javax.swing.JLabel();
        buttonGroup1 = new javax.swing.ButtonGroup();
        jSplitPane1 = new javax.swing.JSplitPane();
        jSplitPane3 = new javax.swing.JSplitPane();
        jPanel3 = new javax.swing.JPanel();
        jToolBar5 = new javax.swing.JToolBar();
        refreshPRTreeBtn = new javax.swing.JButton();
        jPanel16 = new javax.swing.JPanel();
        allOpenBtn = new javax.swing.JButton();
        allCloseBtn = new javax.swing.JButton();
        jPanel8 = new javax.swing.JPanel();
        waitingPanel2 = new WaitingPanel();
        failureInfoPanel1 = new FailureInfoPanel();
        jPanel11 = new javax.swing.JPanel();
        permissionAndRoleTree1 = new com.mitavio.usm.client.ui.module.mgmt.PermissionAndRoleTree();
        jToolBar6 = new javax.swing.JToolBar();
        authModeLb = new javax.swing.JLabel();
        authModeCmb = new javax.swing.JComboBox<>();
        jSplitPane4 = new javax.swing.JSplitPane();
        jPanel13 = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        jTextPane1 = new javax.swing.JTextPane();
        jPanel14 = new javax.swing.JPanel();
        jToolBar7 = new javax.swing.JToolBar();
        refreshPObjectBtn = new javax.swing.JButton();
        jPanel15 = new javax.swing.JPanel();
        waitingPanel5 = new WaitingPanel();
        failureInfoPanel4 = new FailureInfoPanel();
        infoP = new FailureInfoPanel();
        jPanel6 = new javax.swing.JPanel();
        jToolBar3 = new javax.swing.JToolBar();
        refreshOrgTreeBtn = new javax.swing.JButton();
        selectAllUserBtn = new javax.swing.JButton();
        jPanel7 = new javax.swing.JPanel();
        searchTxfd = new javax.swing.JTextField();
        jSplitPane2 = new javax.swing.JSplitPane();
        jPanel9 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        userTableComp = new javax.swing.JTable();
        paginationPanel1 = new com.mitavio.ui.pagination.PaginationPanel();
        waitingPanel3 = new WaitingPanel();
        failureInfoPanel2 = new FailureInfoPanel();
        noauthInfoP = new FailureInfoPanel();
        jPanel10 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jToolBar4 = new javax.swing.JToolBar();
        showChilrenUserCb = new javax.swing.JCheckBox();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        waitingPanel4 = new WaitingPanel();
        failureInfoPanel3 = new FailureInfoPanel();
        nActionPane1 = new com.mitavio.ui.NActionPane();
        cancelAuthBtn = new javax.swing.JButton();
        confirmAuthBtn = new javax.swing.JButton();

        waitingPanel1.setPrompt("获取用户列表...");

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        jPanel2.setMaximumSize(new java.awt.Dimension(32767, 10));
        jPanel2.setOpaque(false);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 419, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 5, Short.MAX_VALUE)
        );

        jToolBar1.add(jPanel2);

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);

        jPanel1.setOpaque(false);
        jPanel1.setPreferredSize(new java.awt.Dimension(61, 1));

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 61, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 25, Short.MAX_VALUE)
        );

        jToolBar2.add(jPanel1);

        // This panel is not added to the frame. confirmAuthBtnActionPerformed places it into a new
        // modal dialog each time.
        confirmPanel.setLayout(new java.awt.BorderLayout());

        jPanel12.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Placeholder text. The radios' item listeners and confirmAuthBtnActionPerformed replace
        // it with the explanation that matches the chosen mode.
        jLabel3.setText("<html>您选择的授权方式为：<br /><font color=\"#c47f2d\">说明：点击确定后，用户原有权限将被删除。</font></html>");

        jLabel4.setText("重新选择：");

        // buttonGroup1 makes the add, cover and clear radios mutually exclusive, so
        // doAuthBtnActionPerformed can test them in sequence.
        buttonGroup1.add(authAddTb);
        authAddTb.setText("添加(保留用户原有权限)");
        authAddTb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                authAddTbActionPerformed(evt);
            }
        });

        buttonGroup1.add(authCoverTb);
        authCoverTb.setText("覆盖(删除用户原有权限)");
        authCoverTb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                authCoverTbActionPerformed(evt);
            }
        });

        jLabel5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/question.png"))); // NOI18N

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/question.png"))); // NOI18N

        buttonGroup1.add(batchClearAuth);
        batchClearAuth.setText("批量去除选定权限");
        batchClearAuth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                batchClearAuthActionPerformed(evt);
            }
        });

        jLabel7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/question.png"))); // NOI18N

        javax.swing.GroupLayout jPanel12Layout = new javax.swing.GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
            jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addGroup(jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel12Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE))
                    .addGroup(jPanel12Layout.createSequentialGroup()
                        .addGap(45, 45, 45)
                        .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel12Layout.createSequentialGroup()
                                .addComponent(authAddTb)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel5))
                            .addGroup(jPanel12Layout.createSequentialGroup()
                                .addGroup(jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(authCoverTb)
                                    .addComponent(batchClearAuth))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel7)
                                    .addComponent(jLabel6))))))
                .addContainerGap())
        );
        jPanel12Layout.setVerticalGroup(
            jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel5)
                    .addComponent(jLabel4)
                    .addComponent(authAddTb, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel6)
                    .addComponent(authCoverTb))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(batchClearAuth)
                    .addComponent(jLabel7))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        confirmPanel.add(jPanel12, java.awt.BorderLayout.CENTER);

        cancenlBtn.setText("jButton1");
        cancenlBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancenlBtnActionPerformed(evt);
            }
        });

        doAuthBtn.setText("jButton2");
        doAuthBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doAuthBtnActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout authProcessLayout = new javax.swing.GroupLayout(authProcess);
        authProcess.setLayout(authProcessLayout);
        authProcessLayout.setHorizontalGroup(
            authProcessLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 16, Short.MAX_VALUE)
        );
        authProcessLayout.setVerticalGroup(
            authProcessLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 16, Short.MAX_VALUE)
        );

        authMsgLb.setText("jLabel1");

        javax.swing.GroupLayout backgroundedOpToolBar1Layout = new javax.swing.GroupLayout(backgroundedOpToolBar1);
        backgroundedOpToolBar1.setLayout(backgroundedOpToolBar1Layout);
        backgroundedOpToolBar1Layout.setHorizontalGroup(
            backgroundedOpToolBar1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, backgroundedOpToolBar1Layout.createSequentialGroup()
                .addContainerGap(192, Short.MAX_VALUE)
                .addComponent(authProcess, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addComponent(authMsgLb, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(doAuthBtn)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cancenlBtn)
                .addContainerGap())
        );
        backgroundedOpToolBar1Layout.setVerticalGroup(
            backgroundedOpToolBar1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, backgroundedOpToolBar1Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(backgroundedOpToolBar1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(cancenlBtn)
                    .addComponent(doAuthBtn)
                    .addComponent(authProcess, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(authMsgLb))
                .addContainerGap())
        );

        confirmPanel.add(backgroundedOpToolBar1, java.awt.BorderLayout.SOUTH);

        jSplitPane1.setDividerLocation(450);
        jSplitPane1.setResizeWeight(0.5);

        jSplitPane3.setDividerLocation(250);
        jSplitPane3.setResizeWeight(0.3);

        jPanel3.setLayout(new java.awt.BorderLayout());

        jToolBar5.setFloatable(false);
        jToolBar5.setRollover(true);

        refreshPRTreeBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshPRTreeBtn.setText("jButton3");
        refreshPRTreeBtn.setFocusable(false);
        refreshPRTreeBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        refreshPRTreeBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        refreshPRTreeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshPRTreeBtnActionPerformed(evt);
            }
        });
        jToolBar5.add(refreshPRTreeBtn);

        jPanel16.setOpaque(false);

        javax.swing.GroupLayout jPanel16Layout = new javax.swing.GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
            jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 56, Short.MAX_VALUE)
        );
        jPanel16Layout.setVerticalGroup(
            jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 25, Short.MAX_VALUE)
        );

        jToolBar5.add(jPanel16);

        allOpenBtn.setText("全部展开");
        allOpenBtn.setFocusable(false);
        allOpenBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        allOpenBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        allOpenBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        allOpenBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                allOpenBtnActionPerformed(evt);
            }
        });
        jToolBar5.add(allOpenBtn);

        allCloseBtn.setText("全部关闭");
        allCloseBtn.setFocusable(false);
        allCloseBtn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        allCloseBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        allCloseBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        allCloseBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                allCloseBtnActionPerformed(evt);
            }
        });
        jToolBar5.add(allCloseBtn);

        jPanel3.add(jToolBar5, java.awt.BorderLayout.PAGE_START);

        // Card names "WAIT", "FAIL" and "CONTENT" on this panel are switched through card4prtree.
        jPanel8.setLayout(new java.awt.CardLayout());
        jPanel8.add(waitingPanel2, "WAIT");
        jPanel8.add(failureInfoPanel1, "FAIL");

        jPanel11.setLayout(new java.awt.BorderLayout());
        jPanel11.add(permissionAndRoleTree1, java.awt.BorderLayout.CENTER);

        jToolBar6.setFloatable(false);
        jToolBar6.setRollover(true);

        authModeLb.setText("jLabel1");
        jToolBar6.add(authModeLb);

        // Placeholder items. initModel removes them and adds the three mode strings from NBundle.
        authModeCmb.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        authModeCmb.setPreferredSize(new java.awt.Dimension(62, 19));
        authModeCmb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                authModeCmbActionPerformed(evt);
            }
        });
        jToolBar6.add(authModeCmb);

        jPanel11.add(jToolBar6, java.awt.BorderLayout.SOUTH);

        jPanel8.add(jPanel11, "CONTENT");

        jPanel3.add(jPanel8, java.awt.BorderLayout.CENTER);

        jSplitPane3.setLeftComponent(jPanel3);

        jSplitPane4.setDividerLocation(300);
        jSplitPane4.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPane4.setResizeWeight(0.7);

        jPanel13.setLayout(new java.awt.BorderLayout());

        jScrollPane3.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jTextPane1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jScrollPane3.setViewportView(jTextPane1);

        jPanel13.add(jScrollPane3, java.awt.BorderLayout.CENTER);

        jSplitPane4.setBottomComponent(jPanel13);

        jPanel14.setLayout(new java.awt.BorderLayout());

        jToolBar7.setFloatable(false);
        jToolBar7.setRollover(true);

        refreshPObjectBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshPObjectBtn.setText("刷新");
        refreshPObjectBtn.setFocusable(false);
        refreshPObjectBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        refreshPObjectBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        refreshPObjectBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshPObjectBtnActionPerformed(evt);
            }
        });
        jToolBar7.add(refreshPObjectBtn);

        jPanel14.add(jToolBar7, java.awt.BorderLayout.NORTH);

        // The object-tree card panel. initUI adds pobjectTree as "CONTENT". "INFO" is shown when a
        // module has no objects or the selected node is not a permission or role.
        jPanel15.setLayout(new java.awt.CardLayout());
        jPanel15.add(waitingPanel5, "WAIT");
        jPanel15.add(failureInfoPanel4, "FAIL");

        infoP.setFailedInfo("该节点没有客体");
        infoP.setInfoForegroundColor(new java.awt.Color(153, 153, 153));
        jPanel15.add(infoP, "INFO");

        jPanel14.add(jPanel15, java.awt.BorderLayout.CENTER);

        jSplitPane4.setLeftComponent(jPanel14);

        jSplitPane3.setRightComponent(jSplitPane4);

        jSplitPane1.setRightComponent(jSplitPane3);

        jPanel6.setLayout(new java.awt.BorderLayout());

        jToolBar3.setFloatable(false);
        jToolBar3.setRollover(true);

        refreshOrgTreeBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshOrgTreeBtn.setText("刷新");
        refreshOrgTreeBtn.setFocusable(false);
        refreshOrgTreeBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        refreshOrgTreeBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        refreshOrgTreeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshOrgTreeBtnActionPerformed(evt);
            }
        });
        jToolBar3.add(refreshOrgTreeBtn);

        selectAllUserBtn.setText("jButton1");
        selectAllUserBtn.setFocusable(false);
        selectAllUserBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        selectAllUserBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        selectAllUserBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllUserBtnActionPerformed(evt);
            }
        });
        jToolBar3.add(selectAllUserBtn);

        jPanel7.setOpaque(false);

        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 197, Short.MAX_VALUE)
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 27, Short.MAX_VALUE)
        );

        jToolBar3.add(jPanel7);

        searchTxfd.setMaximumSize(new java.awt.Dimension(140, 20));
        searchTxfd.setMinimumSize(new java.awt.Dimension(140, 20));
        searchTxfd.setPreferredSize(new java.awt.Dimension(140, 20));
        searchTxfd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchTxfdActionPerformed(evt);
            }
        });
        jToolBar3.add(searchTxfd);

        jPanel6.add(jToolBar3, java.awt.BorderLayout.NORTH);

        jSplitPane2.setDividerLocation(150);
        jSplitPane2.setResizeWeight(0.3);

        // The user table cards: "CONTENT", "WAIT", "FAIL", and "INFO" for orgs the current user
        // may not view.
        jPanel9.setLayout(new java.awt.CardLayout());

        jPanel5.setLayout(new java.awt.BorderLayout());

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // Placeholder model. initModel replaces it with tableModel.
        userTableComp.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null}
            },
            new String [] {
                "登录ID", "姓名", "角色及权限", "电话", "用户状态"
            }
        ));
        userTableComp.setCellSelectionEnabled(true);
        userTableComp.setRowHeight(20);
        // Single selection lets searchTxfdActionPerformed continue from one well-defined row.
        userTableComp.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        userTableComp.getTableHeader().setReorderingAllowed(false);
        userTableComp.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                userTableCompMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(userTableComp);

        jPanel5.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        jPanel5.add(paginationPanel1, java.awt.BorderLayout.SOUTH);

        jPanel9.add(jPanel5, "CONTENT");
        jPanel9.add(waitingPanel3, "WAIT");
        jPanel9.add(failureInfoPanel2, "FAIL");

        noauthInfoP.setForeground(new java.awt.Color(153, 153, 153));
        noauthInfoP.setFailedInfo("没有该节点查看权限");
        noauthInfoP.setInfoForegroundColor(new java.awt.Color(153, 153, 153));
        jPanel9.add(noauthInfoP, "INFO");

        jSplitPane2.setRightComponent(jPanel9);

        // Org tree cards. card4orgtree shows "CONTENT" only after the user counts are loaded.
        jPanel10.setLayout(new java.awt.CardLayout());

        jPanel4.setLayout(new java.awt.BorderLayout());

        jToolBar4.setFloatable(false);
        jToolBar4.setRollover(true);
        jToolBar4.setPreferredSize(new java.awt.Dimension(0, 25));

        showChilrenUserCb.setText("jCheckBox1");
        showChilrenUserCb.setFocusable(false);
        showChilrenUserCb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showChilrenUserCbActionPerformed(evt);
            }
        });
        jToolBar4.add(showChilrenUserCb);

        jLabel2.setForeground(java.awt.Color.gray);
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        // Placeholder count text. onStartQuery clears it.
        jLabel2.setText("共10个机构  ");
        jLabel2.setMaximumSize(new java.awt.Dimension(65535, 15));
        jToolBar4.add(jLabel2);

        jPanel4.add(jToolBar4, java.awt.BorderLayout.SOUTH);
        jPanel4.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jPanel10.add(jPanel4, "CONTENT");
        jPanel10.add(waitingPanel4, "WAIT");
        jPanel10.add(failureInfoPanel3, "FAIL");

        jSplitPane2.setLeftComponent(jPanel10);

        jPanel6.add(jSplitPane2, java.awt.BorderLayout.CENTER);

        jSplitPane1.setLeftComponent(jPanel6);

        getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

        cancelAuthBtn.setText("jButton1");
        cancelAuthBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelAuthBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(cancelAuthBtn);

        confirmAuthBtn.setText("jButton2");
        confirmAuthBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmAuthBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(confirmAuthBtn);

        getContentPane().add(nActionPane1, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * When Enter is pressed, searches from the selected row's model index, or from -1 if nothing
	 * is selected. If a match is found, it selects and scrolls to it; otherwise it clears the
	 * selection. An empty keyword does nothing.
	 */
	private void searchTxfdActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_searchTxfdActionPerformed
		String keywords = searchTxfd.getText().trim();

		if (!keywords.isEmpty()) {
			int idx = userTableComp.getSelectedRow();
			if (idx >= 0) {
				idx = userTableComp.convertRowIndexToModel(idx);
			}

			int findRow = tableModel.findNext(keywords, idx);
			if (findRow < 0) {
				userTableComp.clearSelection();
			} else {
				findRow = userTableComp.convertRowIndexToView(findRow);
				userTableComp.getSelectionModel().setSelectionInterval(findRow,
						findRow);
				Rectangle rect = userTableComp.getCellRect(findRow, 0, true);
				userTableComp.scrollRectToVisible(rect);
			}

		}
	}// GEN-LAST:event_searchTxfdActionPerformed

	private void refreshOrgTreeBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_refreshOrgTreeBtnActionPerformed
		// Only starts the query. The UI changes come through onStartQuery and onFetchedResult on
		// this frame.
		agent.startRemoteQuery();
	}// GEN-LAST:event_refreshOrgTreeBtnActionPerformed

	private void refreshPRTreeBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_refreshPRTreeBtnActionPerformed
		// Results arrive in queryModuleWrapperLis, which rebuilds permissionAndRoleTree1.
		queryModuleWrapperAgent.startQuery();
	}// GEN-LAST:event_refreshPRTreeBtnActionPerformed

	/**
	 * Re-runs the user query for the current org when the subtree option is toggled. It keeps the
	 * current page, while a new tree selection resets to page 0. The offset is (page - 1) *
	 * pageSize; for example, page 3 with size 50 gives offset 100.
	 */
	private void showChilrenUserCbActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_showChilrenUserCbActionPerformed
		if (curSelectedNode == null) {
			return;
		}

		TablePageSession tps = paginationPanel1.getPageSession();

		// A fresh id makes any in-flight result from the previous option arrive stale, so it is
		// ignored.
		queryUserId = UUID.randomUUID().toString();

		// Only a non-leaf node can query its whole subtree. A leaf always falls through to the
		// single-org query below.
		if (!curSelectedNode.isLeaf()) {

		if (showChilrenUserCb.isSelected()) {
		    // 一次性查询当前机构及其所有下级机构的用户

		    List<String> orgs = getOrderedOrgChilrenIds(curSelectedNode);
		    if (orgs.isEmpty()) {
		        card4table.show("INFO");
		    } else {
		        queryUserByOrgAgent.startQueryByOrgs(orgs, (tps.getCurPageNum() - 1) * tps.getPageSize(), tps.getPageSize(), queryUserId);
		    }
		} else {
		    USMSUser user = UsmsClientContext.getCurrUser();
		    // Without view permission on the org itself, the "INFO" card replaces the table and no
		    // query is sent.
		    if (user.hasPermissionObject("usms", "view_org", USMSOrganization.class.getSimpleName(), curOrg.getId())) {
		        queryUserByOrgAgent.startQuery(curOrg.getId(), (tps.getCurPageNum() - 1) * tps.getPageSize(), tps.getPageSize(), queryUserId);
		    } else {
		        card4table.show("INFO");
		    }
		}

			}else{
		    USMSUser user = UsmsClientContext.getCurrUser();
            if (user.hasPermissionObject("usms", "view_org",
                    USMSOrganization.class.getSimpleName(), curOrg.getId())) {
                    queryUserByOrgAgent.startQuery(curOrg.getId(),
                            (tps.getCurPageNum() - 1) * tps.getPageSize(),
                            tps.getPageSize(), queryUserId);
            }else {
                    card4table.show("INFO");
            }

		}
	}// GEN-LAST:event_showChilrenUserCbActionPerformed

	/**
	 * Maps the combo text back to a radio. Any text other than the add or cover strings selects
	 * the clear radio. The radios' action handlers set the combo in the other direction, so the
	 * two controls mirror each other.
	 */
	private void authModeCmbActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_authModeCmbActionPerformed
		if (NBundle.getString("Batch_Auth_Mode_Add").equals(
				authModeCmb.getSelectedItem())) {
			authAddTb.setSelected(true);
		} else if (NBundle.getString("Batch_Auth_Mode_Cover").equals(
				authModeCmb.getSelectedItem())) {
			authCoverTb.setSelected(true);
		} else {
			batchClearAuth.setSelected(true);
		}
	}// GEN-LAST:event_authModeCmbActionPerformed

	/**
	 * Re-enables the mode radios and doAuthBtn, which authAgentLis.onStart disables, and then
	 * disposes this frame.
	 */
	private void cancelAuthBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cancelAuthBtnActionPerformed
		authAddTb.setEnabled(true);
		authCoverTb.setEnabled(true);
		batchClearAuth.setEnabled(true);
		doAuthBtn.setEnabled(true);
		dispose();
	}// GEN-LAST:event_cancelAuthBtnActionPerformed

	/**
	 * Prepares and shows the mode confirmation. It first hides any progress or message left from
	 * an earlier commit, then resets the controls through the cancel button.
	 */
	private void confirmAuthBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_confirmAuthBtnActionPerformed
		authProcess.setIndeterminate(false);
		authProcess.setVisible(false);
		authMsgLb.setVisible(false);

		cancelAuthBtn.doClick();

		// The explanation text is chosen from the current radio so it matches before the dialog
		// opens. batchClearAuth has no item listener of its own, so this branch is its only text
		// update.
		if (authAddTb.isSelected()) {

			jLabel3.setText("<html>您选择的授权方式为：<br /><font color=\"#c47f2d\">说明：点击确定后，保留用户原有权限。</font></html>");

		} else if (authCoverTb.isSelected()) {
			// 覆盖：用户原有权限全部移除
			jLabel3.setText("<html>您选择的授权方式为：<br /><font color=\"#c47f2d\">说明：点击确定后，用户原有权限将被删除。</font></html>");

		} else {
			jLabel3.setText("<html>您选择的授权方式为：<br /><font color=\"#c47f2d\">说明：点击确定后，用户选定权限将被删除。</font></html>");
		}

		// An application-modal dialog is built each time. setVisible(true) blocks this handler
		// until the dialog is closed or disposed.
		confirmDialog = new JDialog(SwingUtilities.getWindowAncestor(this),
				"确认授权方式", Dialog.ModalityType.APPLICATION_MODAL);
		confirmDialog.setLayout(new BorderLayout());

		confirmDialog.add(confirmPanel, BorderLayout.CENTER);

		confirmDialog.setSize(360, 250);
		confirmDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		UIUtilities.centerFrame(confirmDialog);
		confirmDialog.setVisible(true);
	}// GEN-LAST:event_confirmAuthBtnActionPerformed

	private void cancenlBtnActionPerformed(java.awt.event.ActionEvent evt) {
		// Expects confirmDialog to exist, which holds after confirmAuthBtnActionPerformed has run
		// once.
		confirmDialog.dispose();
	}

	/**
	 * The three branches send the same selections and differ only in the last argument: false for
	 * add, true for cover, and "BATCHCLEAR" for clear. The permissions and roles come from the
	 * tree's checks, and the per-permission and per-role objects come from clonePObjectRelSet.
	 */
	private void doAuthBtnActionPerformed(java.awt.event.ActionEvent evt) {
		if (authAddTb.isSelected()) {
			authAgent.startAuth(getMutiSelectionMap(),
					permissionAndRoleTree1.getSelectedPermissions(),
					permissionAndRoleTree1.getSelectedRoles(),
					clonePObjectRelSet.getPermissionPObjectMap(),
					clonePObjectRelSet.getRolePObjectMap(), false);
		} else if (authCoverTb.isSelected()) {
			authAgent.startAuth(getMutiSelectionMap(),
					permissionAndRoleTree1.getSelectedPermissions(),
					permissionAndRoleTree1.getSelectedRoles(),
					clonePObjectRelSet.getPermissionPObjectMap(),
					clonePObjectRelSet.getRolePObjectMap(), true);
		} else {
			authAgent.startAuth(getMutiSelectionMap(),
					permissionAndRoleTree1.getSelectedPermissions(),
					permissionAndRoleTree1.getSelectedRoles(),
					clonePObjectRelSet.getPermissionPObjectMap(),
					clonePObjectRelSet.getRolePObjectMap(), "BATCHCLEAR");
		}
	}

	// 只提交当前用户有查看权限的机构的选择结果
	private List<OrgUserMutiSelectionResult> getMutiSelectionMap() {
		// Despite its name, this returns a list. Entries with a null org id or without "view_org"
		// on that org are skipped, and the order follows the HashMap's key order.
		List<OrgUserMutiSelectionResult> results = new ArrayList<OrgUserMutiSelectionResult>();
		for (String key : orguserMutiSelectionMap.keySet()) {
			OrgUserMutiSelectionResult result = orguserMutiSelectionMap.get(key);
			USMSUser user = UsmsClientContext.getCurrUser();
			if (result.getOrgId() != null
					&& user.hasPermissionObject("usms", "view_org",
							USMSOrganization.class.getSimpleName(),
							result.getOrgId())) {
				results.add(result);
			}
		}
		return results;
	}

	/**
	 * The three radio action handlers share one body. Each sets the combo to whichever radio is
	 * now selected, whichever radio fired.
	 */
	private void authAddTbActionPerformed(java.awt.event.ActionEvent evt) {
		if (authAddTb.isSelected()) {
			authModeCmb.setSelectedItem(NBundle
					.getString("Batch_Auth_Mode_Add"));
		} else if (authCoverTb.isSelected()) {
			authModeCmb.setSelectedItem(NBundle
					.getString("Batch_Auth_Mode_Cover"));
		} else {
			authModeCmb.setSelectedItem(NBundle
					.getString("Batch_Auth_Mode_Clear"));
		}
	}

	private void authCoverTbActionPerformed(java.awt.event.ActionEvent evt) {
		if (authAddTb.isSelected()) {
			authModeCmb.setSelectedItem(NBundle
					.getString("Batch_Auth_Mode_Add"));
		} else if (authCoverTb.isSelected()) {
			authModeCmb.setSelectedItem(NBundle
					.getString("Batch_Auth_Mode_Cover"));
		} else {
			authModeCmb.setSelectedItem(NBundle
					.getString("Batch_Auth_Mode_Clear"));
		}
	}

	/**
	 * A left double-click maps the clicked view row to a model row and shows that user in a
	 * 400x500 dialog.
	 */
	private void userTableCompMouseClicked(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_userTableCompMouseClicked
		if (UIUtilities.isLeftDoubleClick(evt)) {
			UserInfoPanel uip = new UserInfoPanel();
			uip.setUserInfo(tableModel.getUser(userTableComp.convertRowIndexToModel(userTableComp.rowAtPoint(evt.getPoint()))));
			JDialogTool.showJDialog(this, uip,
					NBundle.getString("Auth_User_Info"), 400, 500);
		}
	}// GEN-LAST:event_userTableCompMouseClicked

	private void selectAllUserBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_selectAllUserBtnActionPerformed
		// Requires curOrg. If the org has no selection entry yet, the click is ignored.
		OrgUserMutiSelectionResult result = orguserMutiSelectionMap
				.get(curOrg.getId());
		if (result == null) {
			return;
		}

		// "Select all" is stored as mode "deselect" with an empty exclusion list. "Deselect all"
		// is mode "select" with an empty list. selfNodeState reads these as CHECKED and UNCHECKED.
		if (selectAllUserBtnOpType == SELECT_ALL_USER_OP_TYPE_ALL_SELECT) {
			// 全部选定

			result.setMode("deselect");
			result.getUsers().clear();

		} else if (selectAllUserBtnOpType == SELECT_ALL_USER_OP_TYPE_ALL_DESELECT) {
			result.setMode("select");
			result.getUsers().clear();
			// 全部取消

		}
		// Firing the change also runs the table model listener. Without orgs, that flips the
		// button through resetSelectAllUserBtnState; with orgs, it recomputes the tree checkboxes.
		tableModel.fireTableDataChanged();
	}// GEN-LAST:event_selectAllUserBtnActionPerformed

	private void refreshPObjectBtnActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_refreshPObjectBtnActionPerformed
		// Re-queries the objects of the current module. queryPObjectAgentLis handles the result
		// only if that module is still selected.
		queryPObjectAgent.startQueryPObject(curSelectedNodeModuleUid);
	}// GEN-LAST:event_refreshPObjectBtnActionPerformed

	private void allOpenBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_allOpenBtnActionPerformed
		// Expands or collapses every row under the root of the permission/role tree, using the
		// tree's own expandAll.
		permissionAndRoleTree1.expandAll(
				permissionAndRoleTree1.getTree(),
				new TreePath(permissionAndRoleTree1.getModel()
						.getRoot()), true);
	}// GEN-LAST:event_allOpenBtnActionPerformed

	private void allCloseBtnActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_allCloseBtnActionPerformed
		permissionAndRoleTree1.expandAll(
				permissionAndRoleTree1.getTree(),
				new TreePath(permissionAndRoleTree1.getModel()
						.getRoot()), false);
	}// GEN-LAST:event_allCloseBtnActionPerformed

	private void batchClearAuthActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_batchClearAuthActionPerformed
		if (authAddTb.isSelected()) {
			// 添加(保留用户原有权限)
			authModeCmb.setSelectedItem(NBundle
					.getString("Batch_Auth_Mode_Add"));
		} else if (authCoverTb.isSelected()) {
			// 覆盖(删除用户原有权限)
			authModeCmb.setSelectedItem(NBundle
					.getString("Batch_Auth_Mode_Cover"));
		} else {
			// 批量去除选定权限
			authModeCmb.setSelectedItem(NBundle
					.getString("Batch_Auth_Mode_Clear"));
		}

	}// GEN-LAST:event_batchClearAuthActionPerformed

	/**
	 * Rebuilds the whole node hierarchy from the wrapped root, installs it as the model root, then
	 * expands every path. Check states start fresh and are recomputed later from the selection
	 * map.
	 */
	public void updateTree(UsmsOrgWrap4TreeUI org) {
		SelectableTreeNode<UsmsOrgWrap4TreeUI> root = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(
				org);
		buildChildNode(root);
		treeModel.setRoot(root);
		expandAll(jTree1, new TreePath(root), true);
	}

	/**
	 * Depth-first recursion that mirrors getChildOrgList. Each child is wrapped with NORMAL
	 * status. An org with a null child list gets no children, though it still allows them.
	 */
	private void buildChildNode(SelectableTreeNode<UsmsOrgWrap4TreeUI> parent) {
		USMSOrganization org = parent.getUserObject().getOrg();
		parent.setAllowsChildren(true);
		if (org.getChildOrgList() != null) {
			for (USMSOrganization child : org.getChildOrgList()) {
				SelectableTreeNode<UsmsOrgWrap4TreeUI> childNode = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(
						new UsmsOrgWrap4TreeUI(child,
								UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL));
				parent.add(childNode);
				buildChildNode(childNode);
			}
		}

	}

	/**
	 * Puts the org tree and the user table into waiting mode. Refresh and search stay disabled
	 * until a result arrives.
	 */
	public void onStartQuery() {
		card4orgtree.show("WAIT");
		card4table.show("WAIT");
		jLabel2.setText("");
		refreshOrgTreeBtn.setEnabled(false);
		searchTxfd.setEnabled(false);
	}

	public void onFetchedResult(final USMSOrganization org) {
		// Agent callbacks may come off the event thread, so all tree and map changes are moved
		// onto it.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Orders the children before anything reads the tree, so the tree and the
				// flattened map follow the org order.
				OrgTreeUtils.orderOrgByOrgorderID(org);
				orgMap = getOrg(org);
				refreshOrgTreeBtn.setEnabled(true);
				searchTxfd.setEnabled(true);
				jScrollPane2.getVerticalScrollBar().setValue(0);

				orgCount = OrgTreeUtils.countOrgList(org);

				UsmsOrgWrap4TreeUI orgWrap = new UsmsOrgWrap4TreeUI(org,
						UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL);
				updateTree(orgWrap);
				// Selecting the root fires the jTree1 selection listener, which starts a user
				// query for the root org.
				jTree1.setSelectionPath(new TreePath(jTree1.getModel().getRoot()));
				// Adds an empty selection entry for each org that has none. Existing entries are
				// kept, so user choices survive a refresh of the tree.
				for (USMSOrganization org1 : orgMap.values()) {
					if (orguserMutiSelectionMap.get(org1.getId()) == null) {
						OrgUserMutiSelectionResult orgSelectionResult = new OrgUserMutiSelectionResult();
						orgSelectionResult.setOrgId(org1.getId());
						orguserMutiSelectionMap.put(org1.getId(),
								orgSelectionResult);
					}
				}

				// Runs after every org has an entry, so the count agent gets the complete map. Its
				// success handler then shows the tree's "CONTENT" card.
				queryOrgUserCountAgent
						.startQueryUserCountByOrg(orguserMutiSelectionMap);

			}
		});
	}

	/**
	 * Shows the failure card and lets the user retry through the refresh button.
	 */
	public void onFetchResultFailed(String msg, int code) {
		card4orgtree.show("FAIL");
		refreshOrgTreeBtn.setEnabled(true);
	}

	public void onStartCommiting(List<USMSOrganization> orgs) {
	}

	/**
	 * Recurses into every child before handling the node itself, so each path is expanded or
	 * collapsed after all of its descendants.
	 */
	private void expandAll(JTree tree, TreePath parent, boolean expand) {
		// Traverse children

		TreeNode node = (TreeNode) parent.getLastPathComponent();

		if (node.getChildCount() > 0) {

			for (Enumeration e = node.children(); e.hasMoreElements();) {

				TreeNode n = (TreeNode) e.nextElement();

				TreePath path = parent.pathByAddingChild(n);

				expandAll(tree, path, expand);

			}

		}

		// Expansion or collapse must be done bottom-up

		if (expand) {

			tree.expandPath(parent);

		} else {

			tree.collapsePath(parent);

		}

	}

	/**
	 * Every callback first compares its id with queryUserId. This drops results from superseded
	 * selections, pages or options.
	 */
	private QueryUserByOrgAgentListener queryUserByOrgLis = new QueryUserByOrgAgentListener() {
		public void onStart(String queryId) {
			if (!(queryUserId.equals(queryId))) {
				return;
			}
			card4table.show("WAIT");
		}

		public void onSucceed(String queryId, final PageResult<USMSUser> t) {

			if (!(queryUserId.equals(queryId))) {
				return;
			}

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Each result page is sorted with ListComparatorTool before display. The
					// pagination is reset to the new total while the current page session is kept.
					ListComparatorTool comp = new ListComparatorTool();
					List<USMSUser> list = t.getPageList();
					Collections.sort(list, comp);
					paginationPanel1.initPageButKeepSession(t.getTotalCount());
					// Records the query's total count as userCount on the current org's entry.
					// selfNodeState and resetSelectAllUserBtnState compare selected-user lists
					// against this value.
					OrgUserMutiSelectionResult orgSelection = orguserMutiSelectionMap
							.get(curOrg.getId());
					if (orgSelection != null) {
						orgSelection.setUserCount(t.getTotalCount());
					}
					tableModel.setList(list);
					jScrollPane1.getVerticalScrollBar().setValue(0);
					card4table.show("CONTENT");
				}
			});
		}

		public void onFailed(String queryId, int errCode, String errMsg) {
			if (!(queryUserId.equals(queryId))) {
				return;
			}
			card4table.show("FAIL");
			// Re-enables the org tree after a failed user query.
			jTree1.setEnabled(true);
		}

	};

	private AbstractAgentListener<List<USMSModuleWrapper>> queryModuleWrapperLis = new AbstractAgentListener<List<USMSModuleWrapper>>() {

		// Locks the tree controls while modules load, so expand, collapse and refresh cannot act
		// on a half-built tree.
		public void onStart() {
			card4prtree.show("WAIT");
			allCloseBtn.setEnabled(false);
			allOpenBtn.setEnabled(false);
			refreshPRTreeBtn.setEnabled(false);
		}

		@Override
		public void onSucceed(List<USMSModuleWrapper> t) {
			permissionAndRoleTree1.setModules(t);
			permissionAndRoleTree1.refreshTree();
			allCloseBtn.setEnabled(true);
			allOpenBtn.setEnabled(true);
			refreshPRTreeBtn.setEnabled(true);
			card4prtree.show("CONTENT");

			// 选中根节点
			permissionAndRoleTree1.getTree().setSelectionPath(
					new TreePath(permissionAndRoleTree1.getTree().getModel()
							.getRoot()));

		}

		public void onFailed(int errCode, String errMsg) {
			card4prtree.show("FAIL");
			refreshPRTreeBtn.setEnabled(true);
		}
	};

	private AbstractAgentListener<Map<String, OrgUserMutiSelectionResult>> queryOrgUserCountAgentLis = new AbstractAgentListener<Map<String, OrgUserMutiSelectionResult>>() {
		public void onStart() {
		}

		@Override
		public void onSucceed(Map<String, OrgUserMutiSelectionResult> t) {
			// The agent's returned map replaces the shared selection map, counts included. Later
			// handlers and lookups in this class use that instance.
			orguserMutiSelectionMap = t;
			card4orgtree.show("CONTENT");
		}

		public void onFailed(int errCode, String errMsg) {
			card4orgtree.show("FAIL");
		}

	};

	private AuthAgentListener authAgentLis = new AuthAgentListener() {
		@Override
		public void onStart() {
			// Disables the mode radios and the confirm button for the whole commit, so the mode
			// cannot change while the request runs.
			authProcess.setIndeterminate(true);
			authProcess.setVisible(true);
			authAddTb.setEnabled(false);
			authCoverTb.setEnabled(false);
			doAuthBtn.setEnabled(false);
			batchClearAuth.setEnabled(false);
			NLabelMessageTool.infoMessage(authMsgLb,
					NBundle.getString("Committing"));
			authMsgLb.setVisible(true);
		}

		@Override
		public void onSuccess() {

			authProcess.setIndeterminate(false);
			authProcess.setVisible(false);

			NLabelMessageTool.goodNewsMessage(authMsgLb,
					NBundle.getString("Commit_Success"));

			// A background thread waits through TimeFairy.sleepIfNecessary, so the success message
			// can be seen before the dialog is closed on the event thread. The user management
			// panel is then told to refresh its users.
			new Thread() {
				@Override
				public void run() {
					new TimeFairy().sleepIfNecessary();
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							cancenlBtnActionPerformed(null);

							UserMgmtMainPanel ump = ClientContext
									.getClientSingletonComp(UserMgmtMainPanel.class);
							ump.refreshUser();
						}
					});
				}
			}.start();
		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			authProcess.setIndeterminate(false);
			authProcess.setVisible(false);

			NLabelMessageTool.errorMessage(authMsgLb,
					NBundle.getString("Commit_Failed"));

			// After a failure, the controls are re-enabled so the same dialog can retry or switch
			// modes.
			authAddTb.setEnabled(true);
			authCoverTb.setEnabled(true);
			batchClearAuth.setEnabled(true);
			doAuthBtn.setEnabled(true);

		}
	};

	@Override
	public synchronized void destory() {
		// Synchronized teardown. It stops the repaint timer if it is running and stops the org
		// renderer's own activity.
		if (timer.isRunning()) {
			timer.stop();
		}
		treeRenderer.stopMe();
	}

	private void initModel() {
		// The table model is given the shared selection map, so row checkboxes read and write the
		// same entries as the tree handlers.
		tableModel.setOrgAndUserSelectionMap(orguserMutiSelectionMap);
		userTableComp.setModel(tableModel);

		userTableComp.setDefaultRenderer(String.class, tableRenderer);
		userTableComp.setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer());

		// Sets the initial pagination state before any query, so getPageSession returns a usable
		// session for the first offset computation.
		paginationPanel1.initPage(0, 1000);

		authModeCmb.removeAllItems();

		// The item order is add, cover, clear. The combo handler compares against these same
		// bundle strings.
		authModeCmb.addItem(NBundle.getString("Batch_Auth_Mode_Add"));
		authModeCmb.addItem(NBundle.getString("Batch_Auth_Mode_Cover"));
		authModeCmb.addItem(NBundle.getString("Batch_Auth_Mode_Clear"));

	}

	private void initUI() {
		jScrollPane2.setViewportView(jTree1);

		noauthInfoP.getInfoLabel().setIcon(null);
		// Reuses the same large bold font as infoP below, so both info panels look alike.
		noauthInfoP.setInfoFont(new Font("黑体", Font.BOLD, 21));

		new TextHinter(NBundle.getString("Search_Text_Hint"), searchTxfd);
		jScrollPane2.setBorder(null);

		jPanel6.setBorder(new IconLabelBorder(getClass().getResource(
				"/com/mitavio/usm/client/res/choose-user-p.png"),
				NBundle.getString("Auth_Select_User")));

		jPanel3.setBorder(new IconLabelBorder(getClass().getResource(
				"/com/mitavio/usm/client/res/choose-pr-tree.png"),
				NBundle.getString("Auth_Select_PR")));

		card4prtree = new CardLayoutWrapper(jPanel8);

		// Waiting prompts are filled from NBundle. The failure label of the user table gets the
		// query-failed text.
		card4table = new CardLayoutWrapper(jPanel9);
		NLabelMessageTool.infoMessage(waitingPanel3.getPromptLabel(),
				NBundle.getString("Querying"));

		card4orgtree = new CardLayoutWrapper(jPanel10);
		NLabelMessageTool.infoMessage(waitingPanel4.getPromptLabel(),
				NBundle.getString("Querying"));

		NLabelMessageTool.errorMessage(failureInfoPanel2.getInfoLabel(),
				NBundle.getString("Query_Failed"));

		jPanel15.add(pobjectTree, "CONTENT");
		card4pobjectTree = new CardLayoutWrapper(jPanel15);

		jTextPane1.setEditable(false);

		infoP.getInfoLabel().setIcon(null);
		infoP.setInfoFont(new Font("黑体", Font.BOLD, 21));
		// inner panel 添加边框效果
		jPanel13.setBorder(new IconLabelBorder(getClass().getResource(
				"/com/mitavio/usm/client/res/choose-pr-tree.png"), "权限描述"));
		jPanel14.setBorder(new IconLabelBorder(getClass().getResource(
				"/com/mitavio/usm/client/res/choose-pr-tree.png"), "权限客体"));

		// 判断当前是否启用机构
		if (!ConfigManager.hasOrg()) {
			jPanel6.add(jPanel9, BorderLayout.CENTER);
			selectAllUserBtn.setVisible(true);

			selectAllUserBtn.setIcon(new ImageIcon(getClass().getResource(
					"/com/mitavio/usm/client/res/select-all-user.png")));
			selectAllUserBtn.setText(NBundle.getString("All_Select"));
			selectAllUserBtnOpType = SELECT_ALL_USER_OP_TYPE_ALL_SELECT;
			// 设置列宽
			TableColumnModel cm = userTableComp.getColumnModel();
			// Sets widths for columns 0 to 5, so tableModel must expose at least six columns in
			// this configuration.
			cm.getColumn(0).setPreferredWidth(30);
			cm.getColumn(0).setMaxWidth(30);
			cm.getColumn(0).setMinWidth(30);
			cm.getColumn(1).setPreferredWidth(190);
			cm.getColumn(2).setPreferredWidth(70);
			cm.getColumn(3).setPreferredWidth(170);
			cm.getColumn(4).setPreferredWidth(145);
			cm.getColumn(5).setPreferredWidth(65);
		} else {
			selectAllUserBtn.setVisible(false);
			// 设置列宽
			TableColumnModel cm = userTableComp.getColumnModel();
			// With organizations, only five columns are sized, and bulk selection is done through
			// the org tree checkboxes instead.
			cm.getColumn(0).setPreferredWidth(30);
			cm.getColumn(0).setMaxWidth(30);
			cm.getColumn(0).setMinWidth(30);
			cm.getColumn(1).setPreferredWidth(190);
			cm.getColumn(2).setPreferredWidth(85);
			cm.getColumn(3).setPreferredWidth(130);
			cm.getColumn(4).setPreferredWidth(75);
		}

		authMsgLb.setVisible(false);

		authProcess.setIndeterminate(false);
		authProcess.setVisible(false);
	}

	private void initAgent() {
		// Each agent gets exactly one listener here. The org tree agent reports to this frame
		// itself, through its QueryOrgTreeAgentListener methods.
		agent = new QueryOrgTreeAgent();
		agent.addListener(this);

		queryUserByOrgAgent = new QueryUserByOrgAgent();
		queryUserByOrgAgent.addListener(queryUserByOrgLis);

		queryModuleWrapperAgent = new QueryModuleWrapperAgent();
		queryModuleWrapperAgent.addListener(queryModuleWrapperLis);

		queryOrgUserCountAgent = new QueryUserCountByOrgAgent();
		queryOrgUserCountAgent.addListener(queryOrgUserCountAgentLis);

		authAgent = new AuthAgent();
		authAgent.addListener(authAgentLis);

	}

	private void initListener() {

		// Each radio with an item listener updates the explanation text only when it becomes
		// selected. A deselect event leaves the text alone.
		authAddTb.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					jLabel3.setText("<html>您选择的授权方式为：<br /><font color=\"#c47f2d\">说明：点击确定后，保留用户原有权限。</font></html>");
				}
			}
		});

		authCoverTb.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					jLabel3.setText("<html>您选择的授权方式为：<br /><font color=\"#c47f2d\">说明：点击确定后，用户原有权限将被删除。</font></html>");
				}
			}
		});
		// When the org selection changes, records the node and org, returns to the first page,
		// issues a new query id and loads users. The branching matches
		// showChilrenUserCbActionPerformed.
		jTree1.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {

				TreePath path = jTree1.getSelectionPath();
				if (path == null) {
					return;
				}

				curSelectedNode = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) path
						.getLastPathComponent();

				if (curSelectedNode == null) {
					curOrg = null;
				} else {
					curOrg = curSelectedNode.getUserObject().getOrg();
				}

				TablePageSession tps = paginationPanel1.getPageSession();
				tps.getPageSize();
				paginationPanel1.initPage(0);
				// 采用随机的UUID作为查询ID
				queryUserId = UUID.randomUUID().toString();

				// Subtree loading applies only to non-leaf nodes with the checkbox ticked. Other
				// cases query the single org after a "view_org" check.
				if (!curSelectedNode.isLeaf()) {

			 if (showChilrenUserCb.isSelected()) {
				// 一次性查询当前机构及其所有下级机构的用户

				List<String> orgs = getOrderedOrgChilrenIds(curSelectedNode);
				if (orgs.isEmpty()) {
					card4table.show("INFO");
				} else {
				queryUserByOrgAgent.startQueryByOrgs(orgs, (tps
						.getCurPageNum() - 1)
						* tps.getPageSize(), tps.getPageSize(),
						queryUserId);
			      }
			     } else {
				USMSUser user = UsmsClientContext.getCurrUser();
				if (user.hasPermissionObject("usms", "view_org",
						USMSOrganization.class.getSimpleName(),
						curOrg.getId())) {
					queryUserByOrgAgent.startQuery(curOrg.getId(),
							(tps.getCurPageNum() - 1) * tps.getPageSize(),
							tps.getPageSize(), queryUserId);
				} else {
					card4table.show("INFO");
				}
			}

		}else{
            USMSUser user = UsmsClientContext.getCurrUser();
            if (user.hasPermissionObject("usms", "view_org",
                        USMSOrganization.class.getSimpleName(), curOrg.getId())) {
              queryUserByOrgAgent.startQuery(curOrg.getId(),
                        (tps.getCurPageNum() - 1) * tps.getPageSize(),
                      tps.getPageSize(), queryUserId);
             }else {
              card4table.show("INFO");
	         }
           }

			}
		});

		// Repaints the org tree every 100 ms once the timer runs.
		timer = new Timer(100, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				jTree1.repaint();
			}
		});

		userTableComp.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						if (!e.getValueIsAdjusting()) {
							if (tableModel.getRowCount() > 0) {
								selectingUser();

							}
						}
					}
				});

		// Runs on each page change. It starts the same query as the selection handlers, but takes
		// the offset and size from the new page session. For example, page 2 with size 20 requests
		// offset 20.
		paginationPanel1.addPaginationListener(new PaginationListener() {
			public void onPageChanged(TablePageSession newPageSession) {

				// A new id prevents a slower reply for the previous page from overwriting this
				// page.
				queryUserId = UUID.randomUUID().toString();

				if (!curSelectedNode.isLeaf()) {

			  if (showChilrenUserCb.isSelected()) {
				// 一次性查询当前机构及其所有下级机构的用户
				List<String> orgs = getOrderedOrgChilrenIds(curSelectedNode);
				if (orgs.isEmpty()) {
					card4table.show("INFO");
				} else {
					queryUserByOrgAgent.startQueryByOrgs(orgs, (newPageSession
							.getCurPageNum() - 1)
							* newPageSession.getPageSize(), newPageSession
							.getPageSize(), queryUserId);
				}
			} else {
				USMSUser user = UsmsClientContext.getCurrUser();
				if (user.hasPermissionObject("usms", "view_org",
						USMSOrganization.class.getSimpleName(),
						curOrg.getId())) {

					queryUserByOrgAgent.startQuery(curOrg.getId(),
							(newPageSession.getCurPageNum() - 1)
									* newPageSession.getPageSize(),
							newPageSession.getPageSize(), queryUserId);

				} else {
					card4table.show("INFO");
				}
			}

		}else{
            USMSUser user = UsmsClientContext.getCurrUser();
            if (user.hasPermissionObject("usms", "view_org",
                        USMSOrganization.class.getSimpleName(), curOrg.getId())) {
              queryUserByOrgAgent.startQuery(curOrg.getId(),
                       (newPageSession.getCurPageNum() - 1)
							* newPageSession.getPageSize(),
							newPageSession.getPageSize(), queryUserId);
             }else {
              card4table.show("INFO");
	         }
           }

			}
		});

		// Every change to the search text, whether insertion, removal or attribute change, re-runs
		// the highlight-and-scroll search.
		searchTxfd.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				searchDocChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				searchDocChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				searchDocChanged();
			}
		});
		// After any table data change, the derived UI is recomputed from the selection map: the
		// select-all button when there are no orgs, or every tree checkbox when there are.
		tableModel
				.addTableModelListener(new javax.swing.event.TableModelListener() {
					@Override
					public void tableChanged(
							javax.swing.event.TableModelEvent evt) {

						if (!ConfigManager.hasOrg()) {
							resetSelectAllUserBtnState();
						} else {
							resetAllTreeNodeState();
							jTree1.repaint();

						}

					}
				});

		// Converts a tree check gesture into selection-map entries. Only the node the user changed
		// and its descendants are reset. Other nodes listed in the event keep their user-level
		// choices.
		jTree1.addSelectionListener(new NodeSelectionListener() {
			public void onSelectionChanged(NodeSelectionEvent evt) {

				SelectableTreeNode changingNode = evt.getChangingNode();

				List<SelectableTreeNode> selectedTreeNodes = evt.getCheckingNodes();
				for (SelectableTreeNode selectedNode : selectedTreeNodes) {
					SelectableTreeNode<UsmsOrgWrap4TreeUI> treeNode = selectedNode;
					USMSUser user = UsmsClientContext.getCurrUser();

					OrgUserMutiSelectionResult result = orguserMutiSelectionMap
							.get(treeNode.getUserObject().getOrg()
									.getId());
					// isNodeAncestor(changingNode) is true when changingNode is this node or one
					// of its ancestors. Other listed nodes are skipped.
					if (changingNode != selectedNode
							&& !selectedNode.isNodeAncestor(changingNode)) {
						continue;
					}

					// A checked org becomes "deselect" with no exclusions, which means every user
					// of that org is chosen.
					result.setMode("deselect");
					result.getUsers().clear();

				}

				List<SelectableTreeNode> deselectedNodes = evt.getDeselectingNodes();
				for (SelectableTreeNode deselectedNode : deselectedNodes) {
					SelectableTreeNode<UsmsOrgWrap4TreeUI> treeNode = deselectedNode;
					OrgUserMutiSelectionResult result = orguserMutiSelectionMap
							.get(treeNode.getUserObject().getOrg()
									.getId());
					// A missing entry is created first, so the reset below always has an object to
					// write.
					if (result == null) {
						result = new OrgUserMutiSelectionResult();
						result.setOrgId(treeNode.getUserObject().getOrg()
								.getId());
						orguserMutiSelectionMap.put(
								treeNode.getUserObject().getOrg().getId(),
								result);
					}

					if (changingNode != deselectedNode
							&& !deselectedNode.isNodeAncestor(changingNode)) {
						continue;
					}

					// An unchecked org becomes "select" with no users, which means no user of that
					// org is chosen.
					result.setMode("select");
					result.getUsers().clear();

				}

				// Fires the table change, whose listener recomputes every tree node state from the
				// updated map.
				tableModel.fireTableDataChanged();
			}
		});

		((SelectableTree) pobjectTree.getTree()).addSelectionListener(new NodeSelectionListener() {
			// Keeps the selected permission or role's checkbox in step with its object choice. A
			// non-empty choice checks an unchecked node, and an empty choice unchecks a checked
			// node. PARTIAL is left as it is.
			public void onSelectionChanged(NodeSelectionEvent evt) {

				String type = curSelectMRPNode.getNodeTypeName();

				if (!pobjectTree.getSelectedPObject().isEmpty()
						&& TristateCheckBox.State.UNCHECKED == curSelectMRPNode
								.getState()) {
					curSelectMRPNode.setState(TristateCheckBox.State.CHECKED);

					permissionAndRoleTree1.repaint();
				}

				if (pobjectTree.getSelectedPObject().isEmpty()
						&& TristateCheckBox.State.CHECKED == curSelectMRPNode
								.getState()) {

					curSelectMRPNode.setState(TristateCheckBox.State.UNCHECKED);

					permissionAndRoleTree1.repaint();
				}
				// Stores the current object choice under the selected permission or role, which
				// doAuthBtnActionPerformed later submits.
				if ("ptnt_permission".equals(type)) {
					MRPTreeNode pn = (MRPTreeNode) curSelectMRPNode
							.getUserObject();

					USMSPermission p = pn.getPermission();

					listObject = pobjectTree.getSelectedPObject();
					clonePObjectRelSet.put(p, listObject);
				} else if ("ptnt_role".equals(type)) {
					MRPTreeNode rn = (MRPTreeNode) curSelectMRPNode
							.getUserObject();
					USMSRole r = rn.getRole();
					listObject = pobjectTree.getSelectedPObject();
					clonePObjectRelSet.put(r, listObject);
				}

			}
		});

		permissionAndRoleTree1.getTree().addSelectionListener(
				new NodeSelectionListener() {

					public void onSelectionChanged(NodeSelectionEvent evt) {
						// A check change on a permission or role passes removeCache = true, so
						// unchecking also discards the stored object choice for it.
						recheckNode(true);
					}
				});

		permissionAndRoleTree1.getTree().addTreeSelectionListener(
				new TreeSelectionListener() {

					@Override
					public void valueChanged(TreeSelectionEvent e) {

						TreePath path = permissionAndRoleTree1.getTree()
								.getSelectionPath();
						if (path == null) {
							return;
						}

						SelectableTreeNode<MRPTreeNode> node = (SelectableTreeNode<MRPTreeNode>) path
								.getLastPathComponent();

						curSelectMRPNode = node;

						// Selecting a node only refreshes the description and object view. It
						// passes false, so stored choices are kept.
						recheckNode(false);

					}
				});

		// Registered last, after the pobject tree listener exists, so fetched results can call
		// recheckNode.
		queryPObjectAgent.addListener(queryPObjectAgentLis);

	}

	private void resetSelectAllUserBtnState() {
		// Requires curOrg. If the org has no entry, the button state is left unchanged.
		OrgUserMutiSelectionResult result = orguserMutiSelectionMap
				.get(curOrg.getId());
		if (result == null) {
			return;
		}

		// && binds tighter than ||, so this reads (select and all listed) or (deselect and none
		// excluded). For example, mode "select", userCount 5 and 5 listed users gives "deselect
		// all"; mode "select" with 2 listed gives "select all".
		if (("select".equals(result.getMode()) && result.getUserCount() == result
				.getUsers().size())
				|| "deselect".equals(result.getMode())
				&& result.getUsers().isEmpty()) {

			selectAllUserBtn.setIcon(new ImageIcon(getClass().getResource(
					"/com/mitavio/usm/client/res/deselect-all-user.png")));
			selectAllUserBtn.setText(NBundle.getString("All_Deselect"));
			selectAllUserBtnOpType = SELECT_ALL_USER_OP_TYPE_ALL_DESELECT;
		} else {
			selectAllUserBtn.setIcon(new ImageIcon(getClass().getResource(
					"/com/mitavio/usm/client/res/select-all-user.png")));
			selectAllUserBtn.setText(NBundle.getString("All_Select"));
			selectAllUserBtnOpType = SELECT_ALL_USER_OP_TYPE_ALL_SELECT;
		}
	}

	private void resetAllTreeNodeState() {
		// A postorder walk sets every child's state before its parent reads it in chilrenState.
		SelectableTreeNode<UsmsOrgWrap4TreeUI> root = jTree1.getModel().getRoot();
		if (root != null) {
			Enumeration<SelectableTreeNode<UsmsOrgWrap4TreeUI>> nodes = root.postorderEnumeration();

			while (nodes.hasMoreElements()) {
				SelectableTreeNode<UsmsOrgWrap4TreeUI> node = nodes.nextElement();
				resetTreeNodeState(node);
			}
		}
	}

	/**
	 * Gives each node its state. A leaf copies its own user state. A non-leaf with zero users
	 * follows its descendants only. Otherwise the node is CHECKED only when both its own state and
	 * its descendants are CHECKED, UNCHECKED only when both are UNCHECKED, and PARTIAL in every
	 * other case. For example, self CHECKED with descendants UNCHECKED gives PARTIAL.
	 */
	private void resetTreeNodeState(SelectableTreeNode node) {
		USMSOrganization org = ((UsmsOrgWrap4TreeUI) node.getUserObject())
				.getOrg();
		OrgUserMutiSelectionResult result = orguserMutiSelectionMap.get(org
				.getId());
		if (result == null) {
			return;
		}

		TristateCheckBox.State selfNodeState = selfNodeState(node);
		TristateCheckBox.State chilrenState = null;

		if (!node.isLeaf()) {
			chilrenState = chilrenState(node);
			if (result.getUserCount() == 0) {
				if (chilrenState == TristateCheckBox.State.CHECKED) {

					// setState is called only when the state differs, so unchanged nodes are not
					// touched on each table refresh.
					if (node.getState() != TristateCheckBox.State.CHECKED) {
						node.setState(TristateCheckBox.State.CHECKED);
					}
				} else if (chilrenState == TristateCheckBox.State.UNCHECKED) {
					if (node.getState() != TristateCheckBox.State.UNCHECKED) {

						node.setState(TristateCheckBox.State.UNCHECKED);
					}
				} else {
					if (node.getState() != TristateCheckBox.State.PARTIAL) {

						node.setState(TristateCheckBox.State.PARTIAL);
					}
				}

			} else {
				if (chilrenState == TristateCheckBox.State.CHECKED
						&& selfNodeState == TristateCheckBox.State.CHECKED) {

					if (node.getState() != TristateCheckBox.State.CHECKED) {
						node.setState(TristateCheckBox.State.CHECKED);
					}

				} else if (chilrenState == TristateCheckBox.State.UNCHECKED
						&& selfNodeState == TristateCheckBox.State.UNCHECKED) {

					if (node.getState() != TristateCheckBox.State.UNCHECKED) {
						node.setState(TristateCheckBox.State.UNCHECKED);
					}

				} else {

					if (node.getState() != TristateCheckBox.State.PARTIAL) {

						node.setState(TristateCheckBox.State.PARTIAL);
					}
				}

			}
		} else {
			if (node.getState() != selfNodeState) {
				node.setState(selfNodeState);
			}
		}
	}

	/**
	 * Checks every descendant, not just direct children, and skips the node itself. If all are
	 * CHECKED it returns CHECKED; if all are UNCHECKED, UNCHECKED; otherwise PARTIAL. With no
	 * descendants, it returns CHECKED.
	 */
	private TristateCheckBox.State chilrenState(SelectableTreeNode node) {
		Enumeration<SelectableTreeNode> chilren = node.postorderEnumeration();

		boolean allchecked = true;
		boolean allunchecked = true;

		while (chilren.hasMoreElements()) {
			SelectableTreeNode child = chilren.nextElement();
			if (node == child) {
				continue;
			}

			if (child.getState() != TristateCheckBox.State.CHECKED) {
				allchecked = false;
			}

			if (child.getState() != TristateCheckBox.State.UNCHECKED) {
				allunchecked = false;
			}
		}

		if (allchecked) {
			return TristateCheckBox.State.CHECKED;
		}

		if (allunchecked) {
			return TristateCheckBox.State.UNCHECKED;
		}

		return TristateCheckBox.State.PARTIAL;
	}

	/**
	 * Reads one org's own selection. A non-empty list whose size differs from userCount gives
	 * PARTIAL; for example, 3 listed out of 10 is PARTIAL in either mode. A full list gives
	 * UNCHECKED under "deselect" and CHECKED under "select". An empty list gives CHECKED under
	 * "deselect" and UNCHECKED under "select". A missing entry or any other mode gives UNCHECKED.
	 */
	private TristateCheckBox.State selfNodeState(SelectableTreeNode node) {

		UsmsOrgWrap4TreeUI uowt = (UsmsOrgWrap4TreeUI) node.getUserObject();
		USMSOrganization org = uowt.getOrg();

		OrgUserMutiSelectionResult result = orguserMutiSelectionMap.get(org
				.getId());

		if (result == null) {
			return TristateCheckBox.State.UNCHECKED;
		}

		if (!result.getUsers().isEmpty()) {
			if (result.getUserCount() != result.getUsers().size()) {
				return TristateCheckBox.State.PARTIAL;
			}

			if ("deselect".equals(result.getMode())) {
				return TristateCheckBox.State.UNCHECKED;
			}

			if ("select".equals(result.getMode())) {
				return TristateCheckBox.State.CHECKED;
			}

		} else {
			if ("deselect".equals(result.getMode())) {
				return TristateCheckBox.State.CHECKED;
			}

			if ("select".equals(result.getMode())) {
				return TristateCheckBox.State.UNCHECKED;
			}
		}

		return TristateCheckBox.State.UNCHECKED;

	}

	private void initCompText() {
		// Replaces the placeholder labels from initComponents with bundle texts.
		showChilrenUserCb.setText(NBundle.getString("Show_Child_Org_User"));
		refreshOrgTreeBtn.setText(NBundle.getString("Refresh"));
		refreshPRTreeBtn.setText(NBundle.getString("Refresh"));

		confirmAuthBtn.setText(NBundle.getString("Confirm"));
		cancelAuthBtn.setText(NBundle.getString("Cancel"));

		authModeLb.setText(NBundle.getString("Batch_Auth_Mode"));

		doAuthBtn.setText(NBundle.getString("Confirm"));
		cancenlBtn.setText(NBundle.getString("Cancel"));
	}
	
	/**
	 * Every callback returns early unless the module uid is non-null and equals
	 * curSelectedNodeModuleUid. This drops replies for modules the user has already left.
	 */
	private final QueryPObjectListener queryPObjectAgentLis = new QueryPObjectListener() {
		@Override
		public void onStartQuery(String moduleUid) {
			if (moduleUid == null
					|| !moduleUid.equals(curSelectedNodeModuleUid)) {
				return;
			}
			refreshPObjectBtn.setEnabled(false);
			card4pobjectTree.show("WAIT");
		}

		@Override
		public void onFetchedResult(String moduleUid,
				List<USMSPermissionObject> pobjectList) {
			if (moduleUid == null
					|| !moduleUid.equals(curSelectedNodeModuleUid)) {
				return;
			}


			// An empty result shows "INFO" and is not cached, so the next selection of this module
			// queries again.
			if (pobjectList.isEmpty()) {
				refreshPObjectBtn.setEnabled(true);
				card4pobjectTree.show("INFO");
				return;
			}

			card4pobjectTree.show("CONTENT");
			refreshPObjectBtn.setEnabled(true);

			Map<String, List<USMSPermissionObject>> map = convertPObjectList2Map(
					moduleUid, pobjectList);

			// The grouped map is cached per module before recheckNode runs. recheckNode then finds
			// it and fills the tree instead of querying again.
			pobjectMapCache.put(moduleUid, map);

			recheckNode(false);

			expandAll(pobjectTree.getTree(), new TreePath(pobjectTree.getTree().getModel().getRoot()), true);
		}

		@Override
		public void onFetchResultFailed(String moduleUid, int errCode,
				String errMsg) {
			if (moduleUid == null
					|| !moduleUid.equals(curSelectedNodeModuleUid)) {
				return;
			}
			refreshPObjectBtn.setEnabled(true);
			card4pobjectTree.show("FAIL");
		}
	};

	/**
	 * Groups objects by reference type name and keeps their input order within each group. For
	 * example, [a(X), b(Y), c(X)] becomes {X: [a, c], Y: [b]}.
	 */
	private Map<String, List<USMSPermissionObject>> convertPObjectList2Map(
			String moduleUid, List<USMSPermissionObject> pobjectList) {
		Map<String, List<USMSPermissionObject>> map = new HashMap<String, List<USMSPermissionObject>>();

		for (USMSPermissionObject po : pobjectList) {
			List<USMSPermissionObject> list = map.get(po.getReferenceTypeName());
			if (list == null) {
				list = new ArrayList<USMSPermissionObject>();
				map.put(po.getReferenceTypeName(), list);
			}
			list.add(po);
		}

		return map;
	}

	/**
	 * Flattens the grouped map back into one list. The group order follows the HashMap's value
	 * iteration.
	 */
	private List<USMSPermissionObject> convertMap2PObjectList(
			Map<String, List<USMSPermissionObject>> pobjects) {
		List<USMSPermissionObject> newPobjectList = new ArrayList<USMSPermissionObject>();
		for (List l : pobjects.values()) {
			newPobjectList.addAll(l);
		}

		return newPobjectList;
	}

	/**
	 * Refreshes the description and object tree for curSelectMRPNode and works out which objects
	 * should appear chosen. Both the permission and the role are read whatever the node type, and
	 * only the one matching the type is used.
	 */
	private void recheckNode(boolean removeCache) {

		String type = curSelectMRPNode.getNodeTypeName();
		curSelectedNodeModuleUid = null;

		boolean all = false;

		List<USMSPermissionObject> selectedPermissionObject = null;

		USMSPermission p = ((MRPTreeNode) curSelectMRPNode.getUserObject())
				.getPermission();

		USMSRole r = ((MRPTreeNode) curSelectMRPNode.getUserObject()).getRole();

		if ("ptnt_permission".equals(type)) {

			resetPRInfoPanel(p.getDesc());

			curSelectedNodeModuleUid = p.getModuleUid();

			// An unchecked permission shows nothing chosen. When called after a check change, its
			// stored objects are also removed, so they are not submitted.
			if (TristateCheckBox.State.UNCHECKED == curSelectMRPNode.getState()) {
				selectedPermissionObject = new ArrayList<USMSPermissionObject>();

				if (removeCache) {
					clonePObjectRelSet.getPermissionPObjectMap().remove(p);
				}

			} else {
				selectedPermissionObject = clonePObjectRelSet
						.getPermissionPObjectMap().get(p);

				// A checked permission with no stored objects is treated as "all objects". For
				// example, a freshly checked permission with nothing stored gets every object of
				// its module preselected.
				if (permissionAndRoleTree1.getSelectedPermissions().contains(p)
						&& (selectedPermissionObject == null || selectedPermissionObject
								.isEmpty())) {
					all = true;
				}
			}

		} else if ("ptnt_role".equals(type)) {

			resetPRInfoPanel(r.getDescription());

			curSelectedNodeModuleUid = r.getModuleUUID();

			if (TristateCheckBox.State.UNCHECKED == curSelectMRPNode.getState()) {
				selectedPermissionObject = new ArrayList<USMSPermissionObject>();

				if (removeCache) {
					clonePObjectRelSet.getRolePObjectMap().remove(r);
				}

			} else {
				selectedPermissionObject = clonePObjectRelSet
						.getRolePObjectMap().get(r);

				if (permissionAndRoleTree1.getSelectedRoles().contains(r)
						&& (selectedPermissionObject == null || selectedPermissionObject
								.isEmpty())) {
					all = true;
				}
			}
		} else {
			// Any other node type clears the description and shows "INFO". The module uid stays
			// null, so no object tree is built.
			resetPRInfoPanel("");
			card4pobjectTree.show("INFO");
		}

		if (curSelectedNodeModuleUid != null) {
			resetPObjectTree(all, selectedPermissionObject, p, r, type);
		}

	}

	private void resetPObjectTree(boolean all,
			List<USMSPermissionObject> selectedPObjects, USMSPermission p,
			USMSRole r, String type) {
		// Looks up the module's objects in pobjectMapCache, which maps module uid to reference
		// type name to objects.
		Map<String, List<USMSPermissionObject>> map = pobjectMapCache
				.get(curSelectedNodeModuleUid);

		if (map != null) {

			pobjectTree.setPobjectMap(map);
			if (all) {
				// In "all" mode, every cached object is preselected. Otherwise the stored list is
				// used, which may be empty or null.
				pobjectTree.setSelectedPObject(convertMap2PObjectList(map));
			} else {
				pobjectTree.setSelectedPObject(selectedPObjects);
			}

			pobjectTree.refreshTree();

			card4pobjectTree.show("CONTENT");

			expandAll(pobjectTree.getTree(), new TreePath(pobjectTree.getTree().getModel().getRoot()), true);

			if (all) {

				// Saves the full preselection back into clonePObjectRelSet, so the submission
				// lists each object explicitly instead of relying on an empty list.
				listObject = pobjectTree.getSelectedPObject();

				if ("ptnt_permission".equals(type)) {

					clonePObjectRelSet.put(p, listObject);
				} else if ("ptnt_role".equals(type)) {

					clonePObjectRelSet.put(r, listObject);

				}
			}

		} else {
			// On a cache miss, the module's objects are queried. queryPObjectAgentLis caches them
			// and calls recheckNode again, which then takes the cached path.
			queryPObjectAgent.startQueryPObject(curSelectedNodeModuleUid);
		}

	}

	private void resetPRInfoPanel(String info) {
		jTextPane1.setText(info);
	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton allCloseBtn;
    private javax.swing.JButton allOpenBtn;
    private javax.swing.JRadioButton authAddTb;
    private javax.swing.JRadioButton authCoverTb;
    private javax.swing.JComboBox<String> authModeCmb;
    private javax.swing.JLabel authModeLb;
    private javax.swing.JLabel authMsgLb;
    private com.mitavio.ui.NProcessingPanel authProcess;
    private com.mitavio.usm.client.ui.BackgroundedOpToolBar backgroundedOpToolBar1;
    private javax.swing.JRadioButton batchClearAuth;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton cancelAuthBtn;
    private javax.swing.JButton cancenlBtn;
    private javax.swing.JButton confirmAuthBtn;
    private javax.swing.JPanel confirmPanel;
    private javax.swing.JButton doAuthBtn;
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel1;
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel2;
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel3;
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel4;
    private com.mitavio.ui.FailureInfoPanel infoP;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JSplitPane jSplitPane2;
    private javax.swing.JSplitPane jSplitPane3;
    private javax.swing.JSplitPane jSplitPane4;
    private javax.swing.JTextPane jTextPane1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JToolBar jToolBar2;
    private javax.swing.JToolBar jToolBar3;
    private javax.swing.JToolBar jToolBar4;
    private javax.swing.JToolBar jToolBar5;
    private javax.swing.JToolBar jToolBar6;
    private javax.swing.JToolBar jToolBar7;
    private com.mitavio.ui.NActionPane nActionPane1;
    private com.mitavio.ui.FailureInfoPanel noauthInfoP;
    private com.mitavio.ui.pagination.PaginationPanel paginationPanel1;
    private com.mitavio.usm.client.ui.module.mgmt.PermissionAndRoleTree permissionAndRoleTree1;
    private javax.swing.JButton refreshOrgTreeBtn;
    private javax.swing.JButton refreshPObjectBtn;
    private javax.swing.JButton refreshPRTreeBtn;
    private javax.swing.JTextField searchTxfd;
    private javax.swing.JButton selectAllUserBtn;
    private javax.swing.JCheckBox showChilrenUserCb;
    private javax.swing.JTable userTableComp;
    private WaitingPanel waitingPanel1;
    private WaitingPanel waitingPanel2;
    private WaitingPanel waitingPanel3;
    private WaitingPanel waitingPanel4;
    private WaitingPanel waitingPanel5;
    // End of variables declaration//GEN-END:variables
}
