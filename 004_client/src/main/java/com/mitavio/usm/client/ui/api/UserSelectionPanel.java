/*
 * Lets the user pick users from an organisation tree, in single or multi (check box) mode. init()
 * or the refresh button fetches the tree; on success it is rebuilt and its root selected, and each
 * tree selection checks the view_org permission and loads that org's users on a worker thread,
 * applied only while loadingOrgId still names that org. In multi mode orgUserSelectionMap, shared
 * with checkTableModel, keeps a mode and user list per org; confirm sends the entries that choose
 * someone to querySelectedUsersAgent, whose success hands the users to the listeners. Single mode
 * takes the selected table row directly.
 */
package com.mitavio.usm.client.ui.api;

import com.mitavio.ui.FailureInfoPanel;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.WaitingPanel;
import com.mitavio.ui.tree.SelectableTreeModel;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.UsmsClientContext;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.model.UserTableModel;
import com.mitavio.usm.client.renderer.CheckBoxCellRenderer;
import com.mitavio.usm.client.renderer.OrgTreeCellRenderer;
import com.mitavio.usm.client.service.async.agent.QueryOrgTreeAgent;
import com.mitavio.usm.client.service.async.agent.QueryUserListByOrgUserMutiSelectionResultAgent;
import com.mitavio.usm.client.service.async.agent.QueryUserListByOrgUserMutiSelectionResultAgentListener;
import com.mitavio.usm.client.service.async.listener.QueryOrgTreeAgentListener;
import com.mitavio.usm.client.ui.BackgroundedOpToolBar;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.module.auth.mr.OrgAndUserCheckTableModel;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryUsersByOrgAgent;
import com.mitavio.usm.client.util.OrgTreeUtils;
import com.mitavio.usm.common.OrgUserMutiSelectionResult;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 人员选择面板
 * 
 * Org tree on the left, the chosen org's users on the right. In multi mode the check boxes and
 * whole-org choices are kept per org, and OK resolves them to users on the server.
 */
public class UserSelectionPanel extends JPanel {

    /**
     * Any mode value other than SELECTION_MODE_MUTI is handled as single selection, because
     * isSingleSelection tests only for MUTI.
     */
    public static final int SELECTION_MODE_SINGLE = 0;
    public static final int SELECTION_MODE_MUTI = 1;

    /**
     * Set in the constructor before initUI and initModel read it; it is not changed afterwards.
     */
    private int selectionMode = SELECTION_MODE_SINGLE;

    // org tree
    private QueryOrgTreeAgent queryOrgTreeAgent = new QueryOrgTreeAgent();
    /**
     * Starts with a null root in initModel; each successful tree fetch replaces the root through
     * updateTree.
     */
    private SelectableTreeModel<UsmsOrgWrap4TreeUI> treeModel = null;
    private OrgTreeCellRenderer treeRenderer = null;
    /**
     * The org last clicked in the tree, null until the first selection; it is updated even when
     * the user may not view that org, so the label and the select-all buttons refer to the clicked
     * org.
     */
    private USMSOrganization curOrg = null;

    // users: the check box model in multi mode, the plain model in single mode
    private Map<String, OrgUserMutiSelectionResult> orgUserSelectionMap = new LinkedHashMap<String, OrgUserMutiSelectionResult>();
    /**
     * Check box model for multi mode. orgUserSelectionMap above is keyed by org id in insertion
     * order, and the same map object is handed to this model in initModel, so check box clicks,
     * the select-all buttons and confirm all read and write the same entries.
     */
    private OrgAndUserCheckTableModel checkTableModel = new OrgAndUserCheckTableModel();
    private UserTableModel userTableModel = new UserTableModel();
    private QueryUsersByOrgAgent queryUsersByOrgAgent = new QueryUsersByOrgAgent();
    /**
     * Used by confirm in multi mode; its progress and result come back through
     * querySelectedUsersLis.
     */
    private QueryUserListByOrgUserMutiSelectionResultAgent querySelectedUsersAgent = new QueryUserListByOrgUserMutiSelectionResultAgent();
    // Only the answer for the org chosen last is shown.
    private String loadingOrgId = null;

    /**
     * Both wrappers are built in initUI; the card names passed to show must match the names used
     * when the cards are added in initComponents ("CONTENT", "WAIT", "FAIL", and "INFO" for the
     * table).
     */
    private CardLayoutWrapper card4orgTree = null;
    private CardLayoutWrapper card4table = null;

    /**
     * The last confirmed result, empty until a confirm succeeds; cancel reports this list, so a
     * cancel after an earlier confirm hands that earlier choice back.
     */
    private List<USMSUser> selectedUsers = new ArrayList<USMSUser>();
    /**
     * No duplicate check on add: a listener added twice receives every event twice.
     */
    private Vector<UserSelectionPanelListener> listeners = new Vector<UserSelectionPanelListener>();

    /**
     * Creates new form UserSelectionPanel
     * 
     * @param selectionMode SELECTION_MODE_SINGLE or SELECTION_MODE_MUTI
     */
    public UserSelectionPanel(int selectionMode) {
        // The mode is stored first because initUI and initModel branch on it; initComponents must
        // run before them because they configure its components, and initListener last once the
        // models are in place.
        this.selectionMode = selectionMode;
        initComponents();
        initUI();
        initModel();
        initListener();
    }

    private boolean isSingleSelection() {
        return selectionMode != SELECTION_MODE_MUTI;
    }

    /**
     * Loads the org tree. Call it once the server address is set.
     */
    public void init() {
        // Returns at once; the tree arrives through queryOrgTreeAgentLis. The constructor fetches
        // nothing, so nothing is shown until this is called.
        queryOrgTreeAgent.startRemoteQuery();
    }

    public void addListener(UserSelectionPanelListener lis) {
        listeners.add(lis);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Generated layout code: components are created first, then configured and placed in the
        // split pane and card panes.
        jSplitPane1 = new JSplitPane();
        leftPanel = new JPanel();
        jToolBar1 = new JToolBar();
        refreshOrgBtn = new JButton();
        orgTreeCardPane = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTree1 = new JTree();
        waitingPanel1 = new WaitingPanel();
        failureInfoPanel1 = new FailureInfoPanel();
        rightPanel = new JPanel();
        jToolBar2 = new JToolBar();
        selectAllUserBtn = new JButton();
        deselectAllUserBtn = new JButton();
        curOrgLabel = new JLabel();
        tableCardPane = new JPanel();
        jScrollPane2 = new JScrollPane();
        userTable = new JTable();
        waitingPanel2 = new WaitingPanel();
        failureInfoPanel2 = new FailureInfoPanel();
        infoPanel1 = new FailureInfoPanel();
        backgroundedOpToolBar1 = new BackgroundedOpToolBar();
        msgLabel = new JLabel();
        confirmBtn = new JButton();
        cancelBtn = new JButton();

        setLayout(new BorderLayout());

        // The left pane starts 220 pixels wide; the resize weight of 0.2 gives it a fifth of any
        // extra width when the panel grows.
        jSplitPane1.setDividerLocation(220);
        jSplitPane1.setResizeWeight(0.2);

        leftPanel.setLayout(new BorderLayout());

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        refreshOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshOrgBtn.setText("刷新");
        refreshOrgBtn.setFocusable(false);
        refreshOrgBtn.setMargin(new Insets(2, 2, 2, 2));
        refreshOrgBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshOrgBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(refreshOrgBtn);

        leftPanel.add(jToolBar1, BorderLayout.NORTH);

        orgTreeCardPane.setLayout(new CardLayout());

        jScrollPane1.setViewportView(jTree1);

        // The org tree area is a card pane switching between the tree, a waiting panel and a
        // failure panel by these names.
        orgTreeCardPane.add(jScrollPane1, "CONTENT");
        orgTreeCardPane.add(waitingPanel1, "WAIT");
        orgTreeCardPane.add(failureInfoPanel1, "FAIL");

        leftPanel.add(orgTreeCardPane, BorderLayout.CENTER);

        jSplitPane1.setLeftComponent(leftPanel);

        rightPanel.setLayout(new BorderLayout());

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);

        selectAllUserBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/select-all-user.png"))); // NOI18N
        selectAllUserBtn.setText("全选");
        selectAllUserBtn.setToolTipText("选中当前机构的全部用户");
        selectAllUserBtn.setFocusable(false);
        selectAllUserBtn.setMargin(new Insets(2, 2, 2, 2));
        selectAllUserBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectAllUserBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(selectAllUserBtn);

        deselectAllUserBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/deselect-all-user.png"))); // NOI18N
        deselectAllUserBtn.setText("全不选");
        deselectAllUserBtn.setToolTipText("取消当前机构全部用户的选择");
        deselectAllUserBtn.setFocusable(false);
        deselectAllUserBtn.setMargin(new Insets(2, 2, 2, 2));
        deselectAllUserBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deselectAllUserBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(deselectAllUserBtn);

        // A single space rather than empty text, so the label has text height before any org is
        // chosen.
        curOrgLabel.setText(" ");
        jToolBar2.add(curOrgLabel);

        rightPanel.add(jToolBar2, BorderLayout.NORTH);

        tableCardPane.setLayout(new CardLayout());

        userTable.setRowHeight(20);
        // Column reordering is off, so view and model column indexes agree, which the
        // getColumn(CHECKBOX) call in initModel relies on.
        userTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane2.setViewportView(userTable);

        tableCardPane.add(jScrollPane2, "CONTENT");
        tableCardPane.add(waitingPanel2, "WAIT");
        tableCardPane.add(failureInfoPanel2, "FAIL");
        // The INFO card carries neutral hints: the initial prompt and the no-permission message.
        tableCardPane.add(infoPanel1, "INFO");

        rightPanel.add(tableCardPane, BorderLayout.CENTER);

        jSplitPane1.setRightComponent(rightPanel);

        add(jSplitPane1, BorderLayout.CENTER);

        confirmBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmBtn.setText("确定");
        confirmBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmBtnActionPerformed(evt);
            }
        });

        cancelBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelBtn.setText("取消");
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        GroupLayout backgroundedOpToolBar1Layout = new GroupLayout(backgroundedOpToolBar1);
        backgroundedOpToolBar1.setLayout(backgroundedOpToolBar1Layout);
        // The message label takes the spare width (its maximum is Short.MAX_VALUE), pushing the
        // two buttons to the right at their preferred sizes.
        backgroundedOpToolBar1Layout.setHorizontalGroup(
            backgroundedOpToolBar1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(backgroundedOpToolBar1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(msgLabel, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addGap(10, 10, 10)
                .addComponent(confirmBtn)
                .addGap(6, 6, 6)
                .addComponent(cancelBtn)
                .addContainerGap())
        );
        backgroundedOpToolBar1Layout.setVerticalGroup(
            backgroundedOpToolBar1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(backgroundedOpToolBar1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(backgroundedOpToolBar1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(msgLabel)
                    .addComponent(confirmBtn)
                    .addComponent(cancelBtn))
                .addContainerGap())
        );

        add(backgroundedOpToolBar1, BorderLayout.PAGE_END);
    }// </editor-fold>

    private void initUI() {
        card4orgTree = new CardLayoutWrapper(orgTreeCardPane);
        card4table = new CardLayoutWrapper(tableCardPane);
        // A failure panel is reused for this hint, greyed below; it stays up until an org is
        // chosen.
        infoPanel1.setFailedInfo("请在左侧选择机构");
        infoPanel1.setInfoForegroundColor(new java.awt.Color(153, 153, 153));
        card4table.show("INFO");
        msgLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Whole-org choices exist only with check boxes.
        selectAllUserBtn.setVisible(!isSingleSelection());
        deselectAllUserBtn.setVisible(!isSingleSelection());
    }

    private void initModel() {
        // The tree is empty until the first fetch replaces the root.
        treeModel = new SelectableTreeModel<UsmsOrgWrap4TreeUI>(null);
        treeRenderer = new OrgTreeCellRenderer();
        jTree1.setModel(treeModel);
        jTree1.setCellRenderer(treeRenderer);
        // One tree path at a time, so jTree1ValueChanged deals with a single org.
        jTree1.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        if (isSingleSelection()) {
            userTable.setModel(userTableModel);
            // Confirm reads getSelectedRow, so at most one row may be selected.
            userTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        } else {
            // The model writes the check box clicks into this map.
            checkTableModel.setOrgAndUserSelectionMap(orgUserSelectionMap);
            userTable.setModel(checkTableModel);
            // Boolean cells, the check box column, are drawn as check boxes; the column is capped
            // at 30 pixels below.
            userTable.setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer());
            userTable.getColumnModel().getColumn(OrgAndUserCheckTableModel.CHECKBOX).setMaxWidth(30);
            // Row selection stays single in multi mode too; choosing users there is done through
            // the check boxes, not the row selection.
            userTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }

    private void initListener() {
        // The two listener fields are declared further down, but instance field initializers run
        // before the constructor body, so they are already set here.
        queryOrgTreeAgent.addListener(queryOrgTreeAgentLis);
        querySelectedUsersAgent.addListener(querySelectedUsersLis);

        jTree1.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                jTree1ValueChanged(e);
            }
        });
    }

    ////////////////////////////////////
    // org tree
    ////////////////////////////////////

    private void refreshOrgBtnActionPerformed(ActionEvent evt) {
        // Refetches the tree; the selection map is not cleared, so choices made per org survive a
        // refresh.
        queryOrgTreeAgent.startRemoteQuery();
    }

    @SuppressWarnings("unchecked")
    private void updateTree(USMSOrganization org) {
        SelectableTreeNode<UsmsOrgWrap4TreeUI> root = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(
                new UsmsOrgWrap4TreeUI(org, UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL));
        // Builds the whole subtree depth-first before the root is set, so the model receives a
        // complete tree in one step.
        buildChildNode(root);
        treeModel.setRoot(root);
        // getRowCount is re-read on each pass and grows as rows expand, so the loop reaches nested
        // nodes: expanding row 0 adds the root's children as rows 1 to n, which are then expanded
        // in turn, opening the whole tree.
        for (int i = 0; i < jTree1.getRowCount(); i++) {
            jTree1.expandRow(i);
        }
    }

    private void buildChildNode(SelectableTreeNode<UsmsOrgWrap4TreeUI> parent) {
        USMSOrganization org = parent.getUserObject().getOrg();
        // Every node is marked as allowing children, including orgs that have none.
        parent.setAllowsChildren(Boolean.TRUE);
        // A null child list is treated like an empty one: the node gets no children.
        if (org.getChildOrgList() != null) {
            for (USMSOrganization child : org.getChildOrgList()) {
                SelectableTreeNode<UsmsOrgWrap4TreeUI> childNode = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(
                        new UsmsOrgWrap4TreeUI(child, UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL));
                parent.add(childNode);
                buildChildNode(childNode);
            }
        }
    }

    /**
     * Loads the users of the chosen org; orgs the current user may not view show the hint card.
     */
    @SuppressWarnings("unchecked")
    private void jTree1ValueChanged(TreeSelectionEvent evt) {
        // The path is null when the selection has been cleared; nothing is loaded then.
        TreePath path = jTree1.getSelectionPath();
        if (path == null) {
            return;
        }
        // The cast holds because updateTree builds the tree from SelectableTreeNode objects only.
        SelectableTreeNode<UsmsOrgWrap4TreeUI> node = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) path.getLastPathComponent();
        curOrg = node.getUserObject().getOrg();
        curOrgLabel.setText("  " + curOrg.getName());

        USMSUser user = UsmsClientContext.getCurrUser();
        // Users are not loaded when the org has no id, nobody is logged in, or the current user
        // lacks the "usms" view_org permission on the object typed "USMSOrganization" with this
        // org's id.
        if (curOrg.getId() == null || user == null
                || !user.hasPermissionObject("usms", "view_org", USMSOrganization.class.getSimpleName(), curOrg.getId())) {
            // Clearing loadingOrgId makes a still-running query for an earlier org drop its answer
            // when it arrives.
            loadingOrgId = null;
            // Empties the table so users of the previously shown org are not left in the model.
            setUserList(new ArrayList<USMSUser>());
            infoPanel1.setFailedInfo("没有查看该机构用户的权限");
            card4table.show("INFO");
            setOrgButtonsEnable(false);
            return;
        }
        startQueryUsers(curOrg);
    }

    /**
     * QueryUsersByOrgAgent works on the calling thread, so it runs on a thread of its own here.
     */
    private void startQueryUsers(final USMSOrganization org) {
        // Set on the EDT before the thread starts, and compared on the EDT in the callbacks below.
        // Example: click org A, then org B; loadingOrgId is now B's id, so when A's answer arrives
        // later its check fails and it is discarded.
        loadingOrgId = org.getId();
        card4table.show("WAIT");
        setOrgButtonsEnable(false);
        new Thread(getClass().getName() + "-Thread") {
            @Override
            public void run() {
                // The query gets a fresh entry carrying only the org id, separate from
                // orgUserSelectionMap, so the user's check box choices do not affect which users
                // are listed.
                Map<String, OrgUserMutiSelectionResult> map = new HashMap<String, OrgUserMutiSelectionResult>();
                OrgUserMutiSelectionResult r = new OrgUserMutiSelectionResult();
                r.setOrgId(org.getId());
                map.put(org.getId(), r);
                try {
                    // Blocks this worker thread, not the EDT; the result is handed back with
                    // invokeLater.
                    final List<USMSUser> users = queryUsersByOrgAgent.doQueryUsersByOrg(map);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // org.getId() is not null here, since orgs with a null id are stopped
                            // in jTree1ValueChanged before any query starts.
                            if (org.getId().equals(loadingOrgId)) {
                                onUsersLoaded(users);
                            }
                        }
                    });
                } catch (final HttpRPCException ex) {
                    ex.printStackTrace();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (org.getId().equals(loadingOrgId)) {
                                // An HttpRPCException shows its own message and code on the
                                // table's failure card.
                                failureInfoPanel2.setFailedInfo(ex.getMessage(), ex.getCode());
                                card4table.show("FAIL");
                            }
                        }
                    });
                } catch (final Throwable th) {
                    th.printStackTrace();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (org.getId().equals(loadingOrgId)) {
                                failureInfoPanel2.setFailedInfo("获取用户失败", 77001);
                                card4table.show("FAIL");
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * A null answer is treated as an empty list; otherwise the users are copied into a new list
     * before being given to the model.
     */
    private void onUsersLoaded(List<USMSUser> users) {
        List<USMSUser> list = users == null ? new ArrayList<USMSUser>() : new ArrayList<USMSUser>(users);
        // Every org shown gets an entry, starting with nobody chosen, so the check boxes work.
        ensureSelectionEntry(curOrg.getId());
        for (USMSUser u : list) {
            if (u.getOrg() != null) {
                // A returned user's own org may differ from curOrg, so an entry is created for
                // that org as well, letting its check boxes work.
                ensureSelectionEntry(u.getOrg().getId());
            }
        }
        setUserList(list);
        // Scrolls back to the top so a newly loaded org does not open at the previous scroll
        // position.
        jScrollPane2.getVerticalScrollBar().setValue(0);
        card4table.show("CONTENT");
        // The select-all buttons are enabled only after a successful load; waiting, failure and
        // no-permission leave them disabled.
        setOrgButtonsEnable(true);
    }

    /**
     * An existing entry is returned unchanged, so choices made earlier survive reloading the same
     * org; a new entry starts in "select" mode with an empty user list, meaning nobody chosen.
     */
    private OrgUserMutiSelectionResult ensureSelectionEntry(String orgId) {
        OrgUserMutiSelectionResult r = orgUserSelectionMap.get(orgId);
        if (r == null) {
            r = new OrgUserMutiSelectionResult();
            r.setOrgId(orgId);
            r.setMode("select");
            // LinkedHashMap keeps the order in which orgs were first seen, which is the order
            // confirm sends them in.
            orgUserSelectionMap.put(orgId, r);
        }
        return r;
    }

    private void setUserList(List<USMSUser> list) {
        if (isSingleSelection()) {
            // Only the model attached to the table in initModel is updated.
            userTableModel.setList(list);
        } else {
            checkTableModel.setList(list);
        }
    }

    private void setOrgButtonsEnable(boolean f) {
        selectAllUserBtn.setEnabled(f);
        deselectAllUserBtn.setEnabled(f);
    }

    ////////////////////////////////////
    // actions
    ////////////////////////////////////

    /**
     * The whole org is chosen: "deselect" mode with nobody left out.
     */
    private void selectAllUserBtnActionPerformed(ActionEvent evt) {
        // curOrg is null before any org has been chosen.
        if (curOrg == null) {
            return;
        }
        OrgUserMutiSelectionResult r = ensureSelectionEntry(curOrg.getId());
        r.setMode("deselect");
        // In "deselect" mode the user list names the users left out, so clearing it selects the
        // whole org. Example: deselect mode with users [u2] would mean everyone but u2.
        r.getUsers().clear();
        // The table redraws its check boxes from the map, which changed without going through the
        // model.
        checkTableModel.fireTableDataChanged();
    }

    /**
     * Nobody of the org is chosen: "select" mode with nobody picked.
     */
    private void deselectAllUserBtnActionPerformed(ActionEvent evt) {
        if (curOrg == null) {
            return;
        }
        // In "select" mode the user list names the chosen users; "select" with an empty list
        // chooses nobody, and confirm skips such entries.
        OrgUserMutiSelectionResult r = ensureSelectionEntry(curOrg.getId());
        r.setMode("select");
        r.getUsers().clear();
        checkTableModel.fireTableDataChanged();
    }

    private void confirmBtnActionPerformed(ActionEvent evt) {
        // Clears the message left by an earlier attempt.
        NLabelMessageTool.emptyMessage(msgLabel);
        if (isSingleSelection()) {
            int idx = userTable.getSelectedRow();
            if (idx < 0) {
                NLabelMessageTool.errorMessage(msgLabel, "请选择一个用户");
                return;
            }
            // The view row is converted to a model index, so the correct user is taken even if the
            // table is sorted.
            USMSUser user = userTableModel.getUser(userTable.convertRowIndexToModel(idx));
            // Wrapped in an ArrayList because Collections.singletonList is immutable.
            selectedUsers = new ArrayList<USMSUser>(Collections.singletonList(user));
            fireOnUserSelected(selectedUsers);
            JDialogTool.hideJDialog(this);
            return;
        }

        // Only orgs with a choice are sent: a whole org, or some of its users.
        List<OrgUserMutiSelectionResult> selection = new ArrayList<OrgUserMutiSelectionResult>();
        for (OrgUserMutiSelectionResult r : orgUserSelectionMap.values()) {
            // Example: org A in deselect mode with no users sends the whole of A; org B in select
            // mode with [u1] sends u1; org C in select mode with no users is skipped.
            if ("deselect".equals(r.getMode()) || !r.getUsers().isEmpty()) {
                selection.add(r);
            }
        }
        if (selection.isEmpty()) {
            NLabelMessageTool.errorMessage(msgLabel, "请选择用户");
            return;
        }
        // Asynchronous: confirm is disabled in onStarted and enabled again on success or failure.
        querySelectedUsersAgent.startQuery(selection);
    }

    private void cancelBtnActionPerformed(ActionEvent evt) {
        NLabelMessageTool.emptyMessage(msgLabel);
        // Cancel reports the last confirmed list, empty if no confirm has succeeded, and then
        // hides the panel's dialog through JDialogTool.
        fireOnUserSelectionCanceled(selectedUsers);
        JDialogTool.hideJDialog(this);
    }

    ////////////////////////////////////
    // agent listeners
    ////////////////////////////////////

    private final QueryOrgTreeAgentListener queryOrgTreeAgentLis = new QueryOrgTreeAgentListener() {
        // Each agent callback moves its work to the EDT with invokeLater, since it touches Swing
        // components.
        public void onStartQuery() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    card4orgTree.show("WAIT");
                    // Refresh stays disabled while a tree query runs, so the button cannot start a
                    // second one; it is enabled again on success or failure.
                    refreshOrgBtn.setEnabled(false);
                    fireOnPanelWaiting();
                }
            });
        }

        public void onFetchedResult(final USMSOrganization org) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The fetched org is reordered by its order ids before the tree nodes are
                    // built from it.
                    OrgTreeUtils.orderOrgByOrgorderID(org);
                    updateTree(org);
                    jScrollPane1.getVerticalScrollBar().setValue(0);
                    card4orgTree.show("CONTENT");
                    refreshOrgBtn.setEnabled(true);
                    // The root is selected, which loads its users.
                    jTree1.setSelectionPath(new TreePath(treeModel.getRoot()));
                    // Success and failure both fire onPanelShow, pairing with the onPanelWaiting
                    // fired at the start.
                    fireOnPanelShow();
                }
            });
        }

        public void onFetchResultFailed(final String msg, final int code) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The failure card with the server's message and code replaces the tree until
                    // a refresh succeeds.
                    failureInfoPanel1.setFailedInfo(msg, code);
                    card4orgTree.show("FAIL");
                    refreshOrgBtn.setEnabled(true);
                    fireOnPanelShow();
                }
            });
        }
    };

    private final QueryUserListByOrgUserMutiSelectionResultAgentListener querySelectedUsersLis = new QueryUserListByOrgUserMutiSelectionResultAgentListener() {
        public void onStarted() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Disabled so a second confirm cannot start another query while this one runs.
                    confirmBtn.setEnabled(false);
                    NLabelMessageTool.infoMessage(msgLabel, "正在获取选中的用户...");
                    fireOnPanelWaiting();
                }
            });
        }

        public void onQuerySuccess(final List<USMSUser> users) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    confirmBtn.setEnabled(true);
                    // A null result becomes an empty list; otherwise the agent's list is stored as
                    // it is and later reported on cancel too.
                    selectedUsers = users == null ? new ArrayList<USMSUser>() : users;
                    NLabelMessageTool.goodNewsMessage(msgLabel, "已选择 " + selectedUsers.size() + " 个用户");
                    fireOnPanelShow();
                    // Listeners receive the users before the dialog is hidden.
                    fireOnUserSelected(selectedUsers);
                    JDialogTool.hideJDialog(UserSelectionPanel.this);
                }
            });
        }

        public void onQueryFailed(final int code, final String msg) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Re-enabled so the user can try again; the map and the chosen users are left
                    // as they were.
                    confirmBtn.setEnabled(true);
                    NLabelMessageTool.errorMessage(msgLabel, code, msg);
                    fireOnPanelShow();
                }
            });
        }
    };

    /**
     * The fire methods are called from button handlers and EDT runnables, so listeners are
     * notified on the EDT, in the order they were added.
     */
    private void fireOnPanelWaiting() {
        for (UserSelectionPanelListener lis : listeners) {
            lis.onPanelWaiting();
        }
    }

    private void fireOnPanelShow() {
        for (UserSelectionPanelListener lis : listeners) {
            lis.onPanelShow();
        }
    }

    /**
     * Single mode passes a one-user list; multi mode passes the list the server resolved from the
     * sent entries.
     */
    private void fireOnUserSelected(List<USMSUser> users) {
        for (UserSelectionPanelListener lis : listeners) {
            lis.onUserSelected(users);
        }
    }

    /**
     * Called by cancel with selectedUsers, the last confirmed choice.
     */
    private void fireOnUserSelectionCanceled(List<USMSUser> users) {
        for (UserSelectionPanelListener lis : listeners) {
            lis.onUserSelectionCanceled(users);
        }
    }

    // Variables declaration
    private BackgroundedOpToolBar backgroundedOpToolBar1;
    private JButton cancelBtn;
    private JButton confirmBtn;
    private JLabel curOrgLabel;
    private JButton deselectAllUserBtn;
    /**
     * failureInfoPanel1 is the tree's failure card and failureInfoPanel2 the table's; infoPanel1
     * carries the grey hints.
     */
    private FailureInfoPanel failureInfoPanel1;
    private FailureInfoPanel failureInfoPanel2;
    private FailureInfoPanel infoPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    private JToolBar jToolBar1;
    private JToolBar jToolBar2;
    /**
     * Holds SelectableTreeNode objects wrapping UsmsOrgWrap4TreeUI, built by updateTree.
     */
    private JTree jTree1;
    private JPanel leftPanel;
    private JLabel msgLabel;
    private JPanel orgTreeCardPane;
    private JButton refreshOrgBtn;
    private JPanel rightPanel;
    private JButton selectAllUserBtn;
    private JPanel tableCardPane;
    private JTable userTable;
    /**
     * waitingPanel1 shows while the tree loads, waitingPanel2 while an org's users load.
     */
    private WaitingPanel waitingPanel1;
    private WaitingPanel waitingPanel2;
    // End of variables declaration
}
