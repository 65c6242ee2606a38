/*
 * Lists the users of the orgs picked in a parent view, page by page, and runs the user actions of
 * its toolbar. An org panel calls queryUsersByOrgs or queryUsersByViewOrgs. startQuery then starts
 * either the search agent or the by-org agent under a new queryUserId. The agents' callbacks are
 * moved onto the Swing thread, checked against that id and passed to onQueryStart, onQueryResult
 * or onQueryFailed, which switch the table's cards and the parent's user info card, re-enable the
 * org panel of the current orgType and set the toolbar. Row selection fills selectedUser and is
 * forwarded to every UserMgmtPanelListener. The parent must pass in the user info card and org
 * panels through the setters, or those steps are skipped.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.sql.PageResult;
import com.mitavio.ui.FailureInfoPanel;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.WaitingPanel;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.pagination.PaginationListener;
import com.mitavio.ui.pagination.PaginationPanel;
import com.mitavio.ui.pagination.TablePageSession;
import com.mitavio.ui.tree.SelectableTreeModel;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.ConfigManager;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.common.OperationPanelState;
import com.mitavio.usm.client.model.UserTableModel;
import com.mitavio.usm.client.service.async.agent.DeleteUserAgent;
import com.mitavio.usm.client.service.async.agent.QueryDetailUserByIdAgent;
import com.mitavio.usm.client.service.async.agent.QueryUserBasicInfoByOrgAgent;
import com.mitavio.usm.client.service.async.agent.QueryUserPicAgent;
import com.mitavio.usm.client.service.async.agent.QueryUserPicAgentListener;
import com.mitavio.usm.client.service.async.agent.UpdateUserPicAgent;
import com.mitavio.usm.client.service.async.agent.UpdateUserPicAgentListener;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.service.async.listener.DeleteUserAgentListener;
import com.mitavio.usm.client.service.async.listener.QueryUserByOrgAgentListener;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.module.auth.BatchAuthPanel;
import com.mitavio.usm.client.ui.module.auth.UserAuthPanel;
import com.mitavio.usm.client.ui.module.mgmt.agent.SearchUserByTypeAndConditionAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.SearchUserByTypeAndConditionAgentListener;
import com.mitavio.usm.client.ui.user.mgmt.listener.UserMgmtPanelListener;
import com.mitavio.usm.common.USMSUserPic;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * 人员列表面板
 * 
 * Pages through the users of the orgs chosen on the left, or a search among them; the toolbar
 * opens the user panels. The org panel that started a query stays disabled until the list loads.
 */
public class UserMgmtPanel extends JPanel {

    /**
     * Page size handed to the pagination panel at start; startQuery reads the size back from the
     * page session rather than from this constant.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Marks queryUserId as belonging to a search. The search agent is given no id, so its listener
     * can only test this prefix.
     */
    private static final String SEARCH_QUERY_PREFIX = "SEARCH-";

    // user table
    private UserTableModel tableModel = new UserTableModel();
    /**
     * Options of the search type combo, filled in initModel; the selected text itself is sent as
     * the search type.
     */
    private SimpleObjectListModel<String> searchTypeCbModel = new SimpleObjectListModel<String>();

    // cards: the table's own, and the user info card of the parent view
    private CardLayoutWrapper card4table = null;
    /**
     * Supplied by the parent through setCard4userinfo and must hold "WAIT" and "CONTENT" cards;
     * while it is null, showUserInfoCard does nothing.
     */
    private CardLayoutWrapper card4userinfo = null;

    // org panels of the parent view
    private SelectableTreeModel<UsmsOrgWrap4TreeUI> treeModel = null;
    /**
     * Any of these three may stay null; setOrgPanelEnable touches only the one matching orgType
     * and skips it when null.
     */
    private OrgTreePanel orgTreePanel = null;
    private MutiPViewPanel mutiPViewPanel = null;
    private AllOrgListPanel allOrgListPanel = null;
    /**
     * Starts as the org tree. queryUsersByViewOrgs switches it to VIEWTREE, and only setOrgType
     * can set it to anything else; the add and edit editors also branch on it.
     */
    private String orgType = USMSOrganization.ORGLIST;

    // query state
    private List<String> curOrgs = new ArrayList<String>();
    /**
     * searchType and searchKeyword keep the last search and are read only while searching is true.
     */
    private boolean searching = false;
    private String searchType = null;
    private String searchKeyword = null;
    // Each query gets a fresh id; callbacks of an older query are dropped.
    private String queryUserId = "";
    /**
     * User of the lowest selected row, or null. It is cleared on each result or failure, and the
     * per-user toolbar buttons depend on it.
     */
    private USMSUser selectedUser = null;

    // agents
    private QueryUserBasicInfoByOrgAgent queryUserAgent = null;
    /**
     * Each agent is created once in initAgent and reused for every request.
     */
    private SearchUserByTypeAndConditionAgent searchUserAgent = null;
    private DeleteUserAgent deleteUserAgent = null;
    private QueryDetailUserByIdAgent queryDetailUserAgent = null;

    // opened panels, kept for reuse
    private UserAuthPanel userAuthPanel = null;
    /**
     * Created on first use and kept, so later clicks reopen the same window.
     */
    private BatchAuthPanel batchAuthPanel = null;

    /**
     * Listeners are told about every selection change, including the null user sent when a page is
     * empty or a query fails.
     */
    private Vector<UserMgmtPanelListener> listeners = new Vector<UserMgmtPanelListener>();

    /** Creates new form UserMgmtPanel */
    public UserMgmtPanel() {
        // initComponents builds the widgets, initModel installs the table model, initUI wraps the
        // card panel that the agent listeners switch, and initAgent creates the agents last.
        initComponents();
        // initModel must precede initUI, because initUI reads the pagination set up here only
        // indirectly, while initAgent registers listeners that call startQuery, which needs
        // card4table from initUI.
        initModel();
        initUI();
        initAgent();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanel1 = new JPanel();
        userEditToolBar = new JToolBar();
        addUserBtn = new JButton();
        updateUserBtn = new JButton();
        delUserBtn = new JButton();
        updateUserPicBtn = new JButton();
        idPhotoBtn = new JButton();
        authUserBtn = new JButton();
        batchAuthBtn = new JButton();
        bindingMgmtBtn = new JButton();
        searchToolBar = new JToolBar();
        jLabel1 = new JLabel();
        searchTypeCb = new JComboBox();
        searchUserTxtFd = new JTextField();
        searchUserBtn = new JButton();
        tablePane = new JPanel();
        jScrollPane1 = new JScrollPane();
        userTable = new JTable();
        waitingPanel1 = new WaitingPanel();
        failureInfoPanel1 = new FailureInfoPanel();
        infoPanel1 = new FailureInfoPanel();
        paginationPanel1 = new PaginationPanel();

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        userEditToolBar.setFloatable(false);
        userEditToolBar.setRollover(true);

        addUserBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add.png"))); // NOI18N
        addUserBtn.setText("添加");
        addUserBtn.setToolTipText("添加用户");
        addUserBtn.setFocusable(false);
        addUserBtn.setMargin(new Insets(2, 2, 2, 2));
        addUserBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        addUserBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        // Each toolbar button forwards to its handler method below.
        addUserBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addUserBtnActionPerformed(evt);
            }
        });
        userEditToolBar.add(addUserBtn);

        updateUserBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/update.png"))); // NOI18N
        updateUserBtn.setText("修改");
        updateUserBtn.setToolTipText("修改用户信息");
        updateUserBtn.setFocusable(false);
        updateUserBtn.setMargin(new Insets(2, 2, 2, 2));
        updateUserBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        updateUserBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        updateUserBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateUserBtnActionPerformed(evt);
            }
        });
        userEditToolBar.add(updateUserBtn);

        delUserBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/delete.png"))); // NOI18N
        delUserBtn.setText("删除");
        delUserBtn.setToolTipText("删除选中的用户");
        delUserBtn.setFocusable(false);
        delUserBtn.setMargin(new Insets(2, 2, 2, 2));
        delUserBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        delUserBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        delUserBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delUserBtnActionPerformed(evt);
            }
        });
        userEditToolBar.add(delUserBtn);

        updateUserPicBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/updateAvatar.png"))); // NOI18N
        updateUserPicBtn.setText("头像");
        updateUserPicBtn.setToolTipText("修改用户头像");
        updateUserPicBtn.setFocusable(false);
        updateUserPicBtn.setMargin(new Insets(2, 2, 2, 2));
        updateUserPicBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        updateUserPicBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        updateUserPicBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateUserPicBtnActionPerformed(evt);
            }
        });
        userEditToolBar.add(updateUserPicBtn);

        idPhotoBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/photo-download-no-border.png"))); // NOI18N
        idPhotoBtn.setText("证件照");
        idPhotoBtn.setToolTipText("从照片裁剪用户证件照");
        idPhotoBtn.setFocusable(false);
        idPhotoBtn.setMargin(new Insets(2, 2, 2, 2));
        idPhotoBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        idPhotoBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        idPhotoBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                idPhotoBtnActionPerformed(evt);
            }
        });
        userEditToolBar.add(idPhotoBtn);

        authUserBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/choose-pr-tree.png"))); // NOI18N
        authUserBtn.setText("授权");
        authUserBtn.setToolTipText("为用户授予角色、权限和客体");
        authUserBtn.setFocusable(false);
        authUserBtn.setMargin(new Insets(2, 2, 2, 2));
        authUserBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        authUserBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        authUserBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                authUserBtnActionPerformed(evt);
            }
        });
        userEditToolBar.add(authUserBtn);

        batchAuthBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/select-all-user.png"))); // NOI18N
        batchAuthBtn.setText("批量授权");
        batchAuthBtn.setToolTipText("为多个机构和用户批量授权");
        batchAuthBtn.setFocusable(false);
        batchAuthBtn.setMargin(new Insets(2, 2, 2, 2));
        batchAuthBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        batchAuthBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        batchAuthBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                batchAuthBtnActionPerformed(evt);
            }
        });
        userEditToolBar.add(batchAuthBtn);

        bindingMgmtBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add-binding.png"))); // NOI18N
        bindingMgmtBtn.setText("认证");
        bindingMgmtBtn.setToolTipText("密码、认证方式、硬件密钥和证书");
        bindingMgmtBtn.setFocusable(false);
        bindingMgmtBtn.setMargin(new Insets(2, 2, 2, 2));
        bindingMgmtBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        bindingMgmtBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        bindingMgmtBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bindingMgmtBtnActionPerformed(evt);
            }
        });
        userEditToolBar.add(bindingMgmtBtn);

        jPanel1.add(userEditToolBar, BorderLayout.NORTH);

        searchToolBar.setFloatable(false);
        searchToolBar.setRollover(true);

        jLabel1.setText(" 按");
        searchToolBar.add(jLabel1);

        // The fixed maximum keeps the combo narrow, leaving the text field to take the toolbar's
        // spare width.
        searchTypeCb.setMaximumSize(new Dimension(80, 22));
        searchTypeCb.setFocusable(false);
        searchToolBar.add(searchTypeCb);

        searchUserTxtFd.setMaximumSize(new Dimension(2000, 22));
        searchUserTxtFd.setPreferredSize(new Dimension(120, 22));
        // Pressing Enter in the field runs the same handler as the search button.
        searchUserTxtFd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchUserBtnActionPerformed(evt);
            }
        });
        searchToolBar.add(searchUserTxtFd);

        searchUserBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cg-search.png"))); // NOI18N
        searchUserBtn.setText("查询");
        searchUserBtn.setFocusable(false);
        searchUserBtn.setMargin(new Insets(2, 2, 2, 2));
        searchUserBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchUserBtnActionPerformed(evt);
            }
        });
        searchToolBar.add(searchUserBtn);

        jPanel1.add(searchToolBar, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.NORTH);

        // A CardLayout lets the table, the waiting panel, the failure panel and the hint panel
        // share one area; initUI wraps it in card4table.
        tablePane.setLayout(new CardLayout());

        userTable.setRowHeight(20);
        // Several rows can be selected so that delete can act on many users; the other actions use
        // only selectedUser.
        userTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        userTable.getTableHeader().setReorderingAllowed(false);
        userTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                userTableMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(userTable);

        // The card names must match the strings the org panels pass to getCard4table().show.
        tablePane.add(jScrollPane1, "CONTENT");
        tablePane.add(waitingPanel1, "WAIT");
        tablePane.add(failureInfoPanel1, "FAIL");
        tablePane.add(infoPanel1, "INFO");

        add(tablePane, BorderLayout.CENTER);

        add(paginationPanel1, BorderLayout.SOUTH);
    }// </editor-fold>

    private void initModel() {
        // Rows come from tableModel; getUser maps a model row back to its USMSUser.
        userTable.setModel(tableModel);

        // The search types UserMgmtMainPanel names; the selected text is sent as the type.
        searchTypeCbModel.add("登录名称");
        searchTypeCbModel.add("真实姓名");
        searchTypeCb.setModel(searchTypeCbModel);
        // Preselects the first type, so a search made before any choice uses it.
        searchTypeCb.setSelectedIndex(0);

        // Starts the pagination at zero with PAGE_SIZE rows per page; onQueryResult later passes
        // the real total to initPageButKeepSession.
        paginationPanel1.initPage(0, PAGE_SIZE);
    }

    private void initUI() {
        // The org panels reach this wrapper through getCard4table.
        card4table = new CardLayoutWrapper(tablePane);
        waitingPanel1.setPrompt("获取用户列表...");
        infoPanel1.setFailedInfo("请在左侧选择机构");
        infoPanel1.setInfoForegroundColor(new java.awt.Color(153, 153, 153));
        // The hint card is shown first because no org has been chosen yet, and the toolbar stays
        // off until a query finishes.
        card4table.show("INFO");
        setUserEditToolbarEnable(false);
    }

    private void initAgent() {
        queryUserAgent = new QueryUserBasicInfoByOrgAgent();
        // The listener fields are initialised before the constructor body runs, so they are
        // already set when they are registered here.
        queryUserAgent.addListener(queryUserLis);

        searchUserAgent = new SearchUserByTypeAndConditionAgent();
        searchUserAgent.addListener(searchUserLis);

        deleteUserAgent = new DeleteUserAgent();
        deleteUserAgent.addListener(deleteUserLis);

        queryDetailUserAgent = new QueryDetailUserByIdAgent();
        queryDetailUserAgent.addListener(queryDetailUserLis);

        userTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events of a drag are ignored, so listeners are told once per
                // settled selection.
                if (!e.getValueIsAdjusting()) {
                    userTableSelectionChanged();
                }
            }
        });

        paginationPanel1.addPaginationListener(new PaginationListener() {
            public void onPageChanged(TablePageSession newPageSession) {
                // Any page change reruns the current query or search for the new page.
                startQuery();
            }
        });
    }

    ////////////////////////////////////
    // queries
    ////////////////////////////////////

    /**
     * Lists the users of the given orgs from the first page; the search is dropped. A null or
     * empty list shows the hint card and starts no query.
     */
    public void queryUsersByOrgs(List<String> orgs) {
        // Copies the list, so later changes to the caller's list do not alter the query; null
        // leaves it empty.
        curOrgs = new ArrayList<String>();
        if (orgs != null) {
            curOrgs.addAll(orgs);
        }
        searching = false;
        // Resets to the first page before querying, since startQuery takes its offset from the
        // page session.
        paginationPanel1.initPage(0);
        startQuery();
    }

    /**
     * Same as queryUsersByOrgs for the orgs chosen in the view tree.
     */
    public void queryUsersByViewOrgs(List<String> orgs) {
        // Set before the query so that setOrgPanelEnable later re-enables the view tree panel.
        orgType = USMSOrganization.VIEWTREE;
        queryUsersByOrgs(orgs);
    }

    /**
     * Called when the org tree's "show children users" box changes; orgs then holds the chosen
     * orgs with or without their descendants.
     */
    public void showChilrenUser(List<String> orgs) {
        // Delegates to queryUsersByOrgs, so an active search is dropped here too.
        queryUsersByOrgs(orgs);
    }

    /**
     * Starts the query for the current page: a search when one is active, otherwise the users of
     * the current orgs.
     */
    private void startQuery() {
        // With no orgs no agent runs and no callback will come, so the table is cleared, both
        // cards return to their idle state, and the org panel and toolbar are re-enabled here.
        if (curOrgs.isEmpty()) {
            tableModel.setList(new ArrayList<USMSUser>());
            card4table.show("INFO");
            showUserInfoCard("CONTENT");
            setOrgPanelEnable(true);
            setUserEditToolbarEnable(true);
            return;
        }
        // Example: page 3 of 50 rows sends start 100 with size 50.
        TablePageSession tps = paginationPanel1.getPageSession();
        // Pages are numbered from 1, so page 3 of 50 starts at row 100.
        int start = (tps.getCurPageNum() - 1) * tps.getPageSize();
        if (searching) {
            // A fresh id makes callbacks of any by-org query still running fail the equality check
            // in queryUserLis; only the prefix reaches the search listener.
            queryUserId = SEARCH_QUERY_PREFIX + UUID.randomUUID().toString();
            // Each agent gets its own copy of curOrgs, so a later query cannot change the list it
            // is still using.
            searchUserAgent.startSearchUserByTypeAndCondition(new ArrayList<String>(curOrgs),
                    searchType, searchKeyword, start, tps.getPageSize());
        } else {
            queryUserId = UUID.randomUUID().toString();
            // The agent echoes this id in each callback, and queryUserLis compares it with the
            // latest one.
            queryUserAgent.startQueryByOrgs(new ArrayList<String>(curOrgs), start, tps.getPageSize(), queryUserId);
        }
    }

    /**
     * Runs on the Swing thread when the latest query starts. Both cards wait, and the toolbar and
     * pagination stay disabled until onQueryResult or onQueryFailed.
     */
    private void onQueryStart() {
        card4table.show("WAIT");
        showUserInfoCard("WAIT");
        setUserEditToolbarEnable(false);
        paginationPanel1.setEnabled(false);
    }

    private void onQueryResult(List<USMSUser> users, int totalCount) {
        // Passes the new total while keeping the current page session, so the page being viewed
        // stays selected.
        paginationPanel1.initPageButKeepSession(totalCount);
        paginationPanel1.setEnabled(true);
        // Cleared before the model changes; selecting the first row below sets it again through
        // userTableSelectionChanged.
        selectedUser = null;
        tableModel.setList(users == null ? new ArrayList<USMSUser>() : users);
        // Scrolls back to the top for the new page.
        jScrollPane1.getVerticalScrollBar().setValue(0);
        card4table.show("CONTENT");
        showUserInfoCard("CONTENT");
        setOrgPanelEnable(true);
        // Selecting the first row shows that user on the right; an empty page clears it.
        if (tableModel.getRowCount() > 0) {
            // Raises a selection event, so userTableSelectionChanged sets selectedUser and
            // notifies the listeners.
            userTable.getSelectionModel().setSelectionInterval(0, 0);
        } else {
            userTable.clearSelection();
            // Listeners are told directly, because clearing an already empty selection raises no
            // event.
            fireOnUserTableRowSelected(null);
        }
        // Comes last on purpose. userTableSelectionChanged ran while addUserBtn was still
        // disabled, so it left the per-user buttons off; now that selectedUser is set, they come
        // on.
        setUserEditToolbarEnable(true);
    }

    /**
     * The page total is left as it was. The failure card shows the message and code, and the user
     * info card returns to CONTENT with no user.
     */
    private void onQueryFailed(int code, String msg) {
        paginationPanel1.setEnabled(true);
        selectedUser = null;
        tableModel.setList(new ArrayList<USMSUser>());
        failureInfoPanel1.setFailedInfo(msg, code);
        card4table.show("FAIL");
        fireOnUserTableRowSelected(null);
        showUserInfoCard("CONTENT");
        setOrgPanelEnable(true);
        setUserEditToolbarEnable(true);
    }

    /**
     * The org panel that started the query disabled itself; it is enabled again once the list has
     * loaded or failed.
     */
    private void setOrgPanelEnable(boolean f) {
        // Any orgType other than VIEWTREE or ALLORG falls to the org tree branch.
        if (USMSOrganization.VIEWTREE.equals(orgType)) {
            if (mutiPViewPanel != null) {
                mutiPViewPanel.setToolBarEnable(f);
                mutiPViewPanel.getTree().setEnabled(f);
            }
        } else if (USMSOrganization.ALLORG.equals(orgType)) {
            if (allOrgListPanel != null) {
                allOrgListPanel.getRefreshBtn().setEnabled(f);
                allOrgListPanel.getjList1().setEnabled(f);
            }
        } else {
            if (orgTreePanel != null) {
                orgTreePanel.setOrgEditToolbarEnable(f);
                orgTreePanel.jTree1().setEnabled(f);
            }
        }
    }

    private void showUserInfoCard(String name) {
        if (card4userinfo != null) {
            card4userinfo.show(name);
        }
    }

    private void userTableSelectionChanged() {
        // getSelectedRow gives the lowest selected view row, or -1 when none;
        // convertRowIndexToModel maps it to the model row in case the view order differs.
        int idx = userTable.getSelectedRow();
        // The bounds check guards against a selection index that no longer fits the model, such as
        // while a new page is loaded.
        if (idx >= 0 && idx < tableModel.getRowCount()) {
            selectedUser = tableModel.getUser(userTable.convertRowIndexToModel(idx));
        } else {
            selectedUser = null;
        }
        fireOnUserTableRowSelected(selectedUser);
        // addUserBtn carries the toolbar's overall on or off state, so only the per-user buttons
        // follow the new selection.
        setUserEditToolbarEnable(addUserBtn.isEnabled());
    }

    /**
     * Users of the selected rows, in table order.
     */
    private List<USMSUser> getSelectedUsers() {
        List<USMSUser> users = new ArrayList<USMSUser>();
        // getSelectedRows returns view rows in ascending order; rows whose user is null are
        // skipped.
        for (int row : userTable.getSelectedRows()) {
            USMSUser u = tableModel.getUser(userTable.convertRowIndexToModel(row));
            if (u != null) {
                users.add(u);
            }
        }
        return users;
    }

    ////////////////////////////////////
    // toolbar actions
    ////////////////////////////////////

    private void searchUserBtnActionPerformed(ActionEvent evt) {
        // A keyword made only of whitespace counts as empty.
        String keyword = searchUserTxtFd.getText().trim();
        // An empty keyword lists the orgs' users again.
        if (keyword.isEmpty()) {
            searching = false;
        } else {
            searching = true;
            searchKeyword = keyword;
            // The combo's visible text is sent as the search type.
            searchType = (String) searchTypeCb.getSelectedItem();
        }
        // A search always starts at the first page and covers only curOrgs; with no org chosen,
        // startQuery shows the hint and nothing is searched.
        paginationPanel1.initPage(0);
        startQuery();
    }

    private void addUserBtnActionPerformed(ActionEvent evt) {
        UserEditorPanel editor = null;
        // With the flat org list, the editor chooses among that list, minus the pseudo-org "ROOT";
        // with no orgs, only a warning is shown.
        if (USMSOrganization.ALLORG.equals(orgType)) {
            List<USMSOrganization> orgs = getAllOrgListOrgs();
            if (orgs.isEmpty()) {
                UIUtilities.warningDlg(this, "没有可以添加用户的机构！");
                return;
            }
            editor = new UserEditorPanel(orgType, orgs);
        } else if (USMSOrganization.VIEWTREE.equals(orgType)) {
            // The view tree editor gets the view model, the org tree model and the current view
            // selection, any of which may be null.
            editor = new UserEditorPanel(orgType, getViewTreeModel(), treeModel, getViewTreeSelectionPath());
        } else {
            // With orgs on, the editor offers the orgs below the tree root and preselects the
            // root's first child, so the root needs one.
            if (ConfigManager.hasOrg() && (treeModel == null || treeModel.getRoot() == null
                    || treeModel.getRoot().getChildCount() == 0)) {
                UIUtilities.warningDlg(this, "请先在机构树中添加机构！");
                return;
            }
            // The selection path is null when the tree has no selection or no org tree panel has
            // been set.
            editor = new UserEditorPanel(orgType, getViewTreeModel(), treeModel, getOrgTreeSelectionPath());
        }
        editor.setTitle("添加用户");
        editor.setMode(OperationPanelState.add);
        editor.setVisible(true);
    }

    /**
     * The list holds basic user info only, so the full user is fetched before the editor opens.
     */
    private void updateUserBtnActionPerformed(ActionEvent evt) {
        if (selectedUser == null) {
            return;
        }
        // The editor opens in queryDetailUserLis.onSucceed; meanwhile its onStart disables the
        // update button.
        queryDetailUserAgent.startQuery(selectedUser.getId());
    }

    private void openUserEditor(USMSUser user) {
        UserEditorPanel editor = null;
        if (USMSOrganization.ALLORG.equals(orgType)) {
            List<USMSOrganization> orgs = getAllOrgListOrgs();
            // With the flat list, the editor also gets the orgs keyed by id; the tree cases get an
            // empty map.
            editor = new UserEditorPanel(orgType, orgs, user, toOrgMap(orgs));
        } else if (USMSOrganization.VIEWTREE.equals(orgType)) {
            editor = new UserEditorPanel(orgType, getViewTreeModel(), treeModel, getViewTreeSelectionPath(),
                    user, new HashMap<String, USMSOrganization>());
        } else {
            editor = new UserEditorPanel(orgType, getViewTreeModel(), treeModel, getOrgTreeSelectionPath(),
                    user, new HashMap<String, USMSOrganization>());
        }
        editor.setTitle("修改用户");
        editor.setMode(OperationPanelState.update);
        editor.setVisible(true);
    }

    private void delUserBtnActionPerformed(ActionEvent evt) {
        List<USMSUser> users = getSelectedUsers();
        if (users.isEmpty()) {
            return;
        }
        // One user is named in the question; several are counted instead, for example "3 个用户".
        String msg = users.size() == 1
                ? "确定删除用户“" + users.get(0).getName() + "”吗？"
                : "确定删除选中的 " + users.size() + " 个用户吗？";
        // Deletes only when the user confirms.
        if (!UIUtilities.yesNoDlg(this, "询问", msg, "删除", "取消", true)) {
            return;
        }
        setUserEditToolbarEnable(false);
        // The WAIT card and the disabled toolbar remain until deleteUserLis runs startQuery again.
        card4table.show("WAIT");
        // All selected users go in one request.
        deleteUserAgent.startDelete(users);
    }

    private void updateUserPicBtnActionPerformed(ActionEvent evt) {
        if (selectedUser == null) {
            return;
        }
        USMSUser user = selectedUser;
        UpdateUserPicPanel picPanel = new UpdateUserPicPanel();
        picPanel.setSelectedUser(user);
        // Modal: returns when the dialog is closed, then the user info reloads the photo.
        JDialogTool.showJDialog(this, picPanel, "修改头像 - " + user.getName(), 420, 280);
        // The identity check skips the reload if another row, or a reloaded copy of the user, is
        // selected by now.
        if (user == selectedUser) {
            fireOnUserTableRowSelected(user);
        }
    }

    /**
     * Loads the selected user's picture, lets the user crop an ID photo from it or from a file,
     * and stores the crop (PNG) as the user's picture.
     */
    private void idPhotoBtnActionPerformed(ActionEvent evt) {
        if (selectedUser == null) {
            return;
        }
        // The user is fixed here, so selecting another row while the picture loads does not
        // redirect the crop.
        final USMSUser user = selectedUser;
        // A new agent is made for each click; its callbacks are moved onto the Swing thread before
        // any dialog opens.
        QueryUserPicAgent queryPicAgent = new QueryUserPicAgent();
        queryPicAgent.addListener(new QueryUserPicAgentListener() {
            public void onStartQuery() {
            }

            public void onFetchedResult(final USMSUserPic userPic) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Runs on the Swing thread because it opens a modal dialog.
                        cropIdPhoto(user, userPic);
                    }
                });
            }

            public void onFetchResultFailed(final String errMsg, final int errCode) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        UIUtilities.errorDlg(UserMgmtPanel.this, "获取用户头像失败：" + errMsg + "（" + errCode + "）");
                    }
                });
            }
        });
        queryPicAgent.startRemoteQuery(user.getId());
    }

    private void cropIdPhoto(final USMSUser user, USMSUserPic userPic) {
        // Modal: returns the crop, or null when the dialog was closed without one.
        StudentPhotoCapturePanel.CaptureResult result = new StudentPhotoCapturePanel().showMe(this, userPic);
        if (result == null) {
            return;
        }
        // The new picture carries only the user id and the PNG bytes of the crop.
        USMSUserPic pic = new USMSUserPic();
        pic.setUserId(user.getId());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Encodes the crop in memory; if that fails, only an error dialog is shown and nothing
            // is sent.
            ImageIO.write(result.getCaptureImage(), "png", baos);
        } catch (IOException ex) {
            UIUtilities.errorDlg(this, "读取图片失败");
            return;
        }
        pic.setPic(baos.toByteArray());
        UpdateUserPicAgent updatePicAgent = new UpdateUserPicAgent();
        updatePicAgent.addListener(new UpdateUserPicAgentListener() {
            public void onUpdateStart() {
            }

            // Refreshes the user info only while the same user object is still selected.
            public void onUpdateSuccess() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (user == selectedUser) {
                            fireOnUserTableRowSelected(user);
                        }
                    }
                });
            }

            public void onUpdateFailed(final String message, final int errorCode) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        UIUtilities.errorDlg(UserMgmtPanel.this, "保存证件照失败：" + message + "（" + errorCode + "）");
                    }
                });
            }
        });
        updatePicAgent.startRemoteQuery(pic);
    }

    private void authUserBtnActionPerformed(ActionEvent evt) {
        if (selectedUser == null) {
            return;
        }
        // The authorisation window is created once; init reloads it for the current user each
        // time, and toFront raises it if it is already open.
        if (userAuthPanel == null) {
            userAuthPanel = new UserAuthPanel();
        }
        userAuthPanel.setTitle("用户授权 - " + selectedUser.getName());
        userAuthPanel.init(selectedUser);
        userAuthPanel.setVisible(true);
        userAuthPanel.toFront();
    }

    private void batchAuthBtnActionPerformed(ActionEvent evt) {
        if (batchAuthPanel == null) {
            batchAuthPanel = new BatchAuthPanel();
        }
        batchAuthPanel.setTitle("批量授权");
        // init runs on every click, so the reused window starts fresh each time.
        batchAuthPanel.init();
        batchAuthPanel.setVisible(true);
        batchAuthPanel.toFront();
    }

    private void bindingMgmtBtnActionPerformed(ActionEvent evt) {
        if (selectedUser == null) {
            return;
        }
        // A new panel is made for every open and shown in a 760 by 540 dialog.
        BindingMgmtPanel bindingPanel = new BindingMgmtPanel();
        bindingPanel.setUser(selectedUser);
        JDialogTool.showJDialog(this, bindingPanel, "密码、认证方式、密钥及证书 - " + selectedUser.getName(), 760, 540);
    }

    /**
     * A left double click opens the selected user's editor.
     */
    private void userTableMouseClicked(java.awt.event.MouseEvent evt) {
        // Acts only while the update button is on, which needs a selected user and no query or
        // detail fetch in progress.
        if (UIUtilities.isLeftDoubleClick(evt) && updateUserBtn.isEnabled()) {
            updateUserBtnActionPerformed(null);
        }
    }

    ////////////////////////////////////
    // org data of the parent view
    ////////////////////////////////////

    @SuppressWarnings("unchecked")
    private SelectableTreeModel<ViewOrOrgWrap4TreeUI> getViewTreeModel() {
        // Returns null when there is no view panel or its tree model is not a SelectableTreeModel;
        // the editor then receives null.
        if (mutiPViewPanel == null) {
            return null;
        }
        TreeModel m = mutiPViewPanel.getTree().getModel();
        if (m instanceof SelectableTreeModel) {
            return (SelectableTreeModel<ViewOrOrgWrap4TreeUI>) m;
        }
        return null;
    }

    private TreePath getViewTreeSelectionPath() {
        if (mutiPViewPanel == null) {
            return null;
        }
        // Null when nothing is selected in the view tree.
        return mutiPViewPanel.getTree().getSelectionPath();
    }

    private TreePath getOrgTreeSelectionPath() {
        if (orgTreePanel == null) {
            return null;
        }
        return orgTreePanel.jTree1().getSelectionPath();
    }

    /**
     * The orgs of the flat list, without the pseudo-org "ROOT" that stands for all of them.
     */
    private List<USMSOrganization> getAllOrgListOrgs() {
        List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
        if (allOrgListPanel == null) {
            return orgs;
        }
        ListModel m = allOrgListPanel.getjList1().getModel();
        for (int i = 0; i < m.getSize(); i++) {
            Object o = m.getElementAt(i);
            // Elements that are not USMSOrganization are skipped, and so is the pseudo-org "ROOT".
            if (o instanceof USMSOrganization && !"ROOT".equals(((USMSOrganization) o).getId())) {
                orgs.add((USMSOrganization) o);
            }
        }
        return orgs;
    }

    private Map<String, USMSOrganization> toOrgMap(List<USMSOrganization> orgs) {
        Map<String, USMSOrganization> map = new HashMap<String, USMSOrganization>();
        for (USMSOrganization o : orgs) {
            // If two orgs share an id, the later one replaces the earlier.
            map.put(o.getId(), o);
        }
        return map;
    }

    ////////////////////////////////////
    // agent listeners
    ////////////////////////////////////

    private final QueryUserByOrgAgentListener queryUserLis = new QueryUserByOrgAgentListener() {
        public void onStart(final String queryId) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Runs on the Swing thread, where queryUserId is also written, and drops
                    // callbacks whose id is no longer the latest.
                    if (queryUserId.equals(queryId)) {
                        onQueryStart();
                    }
                }
            });
        }

        public void onSucceed(final String queryId, final PageResult<USMSUser> result) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (queryUserId.equals(queryId)) {
                        // A null page list is turned into an empty list by onQueryResult.
                        onQueryResult(result.getPageList(), result.getTotalCount());
                    }
                }
            });
        }

        public void onFailed(final String queryId, final int errorCode, final String errorTip) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (queryUserId.equals(queryId)) {
                        onQueryFailed(errorCode, errorTip);
                    }
                }
            });
        }
    };

    /**
     * The search agent carries no query id; its callbacks count only while the latest query is a
     * search.
     */
    private final SearchUserByTypeAndConditionAgentListener searchUserLis = new SearchUserByTypeAndConditionAgentListener() {
        public void onStart() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The search button, disabled at start, comes back on through
                    // setUserEditToolbarEnable(true) in onQueryResult or onQueryFailed.
                    if (queryUserId.startsWith(SEARCH_QUERY_PREFIX)) {
                        searchUserBtn.setEnabled(false);
                        onQueryStart();
                    }
                }
            });
        }

        public void onSucceed(final List<USMSUser> list, final int totalCount, int size) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (queryUserId.startsWith(SEARCH_QUERY_PREFIX)) {
                        // totalCount drives the pagination just as for a query by org.
                        onQueryResult(list, totalCount);
                    }
                }
            });
        }

        public void onFailed(final String msg, final int code) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (queryUserId.startsWith(SEARCH_QUERY_PREFIX)) {
                        onQueryFailed(code, msg);
                    }
                }
            });
        }
    };

    private final DeleteUserAgentListener deleteUserLis = new DeleteUserAgentListener() {
        // Reruns the current query on the Swing thread, which also ends the WAIT card set before
        // the delete.
        public void onDeleteSuccess(List<USMSUser> deleteList) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The page may now be short or empty, so it is loaded again.
                    startQuery();
                }
            });
        }

        public void onDeleteFailed(final int errorCode, final String errorTip) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    UIUtilities.errorDlg(UserMgmtPanel.this, "删除用户失败：" + errorTip + "（" + errorCode + "）");
                    // Users deleted before the failure are gone, so the page is loaded again.
                    startQuery();
                }
            });
        }
    };

    private final AbstractAgentListener<USMSUser> queryDetailUserLis = new AbstractAgentListener<USMSUser>() {
        public void onStart() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Stops a second detail fetch from starting, including by double click, until
                    // onSucceed or onFailed restores the button.
                    updateUserBtn.setEnabled(false);
                }
            });
        }

        public void onSucceed(final USMSUser user) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Restores the update button according to the toolbar's overall state, which
                    // addUserBtn carries.
                    setUserEditToolbarEnable(addUserBtn.isEnabled());
                    // A null user opens no editor and shows no message.
                    if (user != null) {
                        openUserEditor(user);
                    }
                }
            });
        }

        public void onFailed(final int errorCode, final String errorTip) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setUserEditToolbarEnable(addUserBtn.isEnabled());
                    UIUtilities.errorDlg(UserMgmtPanel.this, "获取用户信息失败：" + errorTip + "（" + errorCode + "）");
                }
            });
        }
    };

    ////////////////////////////////////
    // listeners of this panel
    ////////////////////////////////////

    public void addListener(UserMgmtPanelListener lis) {
        // The Vector allows duplicates, so a listener added twice is told twice.
        listeners.add(lis);
    }

    private void fireOnUserTableRowSelected(USMSUser user) {
        // Calls the listeners on the caller's thread; every caller in this class runs on the Swing
        // thread.
        for (UserMgmtPanelListener lis : listeners) {
            lis.onUserTableRowSelected(user);
        }
    }

    ////////////////////////////////////
    // accessors used by the parent view and the org panels
    ////////////////////////////////////

    /**
     * Enables the toolbar and search; the buttons that act on a user also need a selected row.
     */
    public void setUserEditToolbarEnable(boolean f) {
        // Example: with f true and no selected row, only add, batch authorisation and search come
        // on.
        boolean hasUser = f && selectedUser != null;
        addUserBtn.setEnabled(f);
        batchAuthBtn.setEnabled(f);
        updateUserBtn.setEnabled(hasUser);
        delUserBtn.setEnabled(hasUser);
        updateUserPicBtn.setEnabled(hasUser);
        idPhotoBtn.setEnabled(hasUser);
        authUserBtn.setEnabled(hasUser);
        bindingMgmtBtn.setEnabled(hasUser);
        searchTypeCb.setEnabled(f);
        searchUserBtn.setEnabled(f);
    }

    public JTextField getSearchUserTxtFd() {
        return searchUserTxtFd;
    }

    /**
     * Lets the org panels show a card, such as "WAIT", on the user table.
     */
    public CardLayoutWrapper getCard4table() {
        return card4table;
    }

    public CardLayoutWrapper getCard4userinfo() {
        return card4userinfo;
    }

    /**
     * Without this call, the user info card of the parent never follows the query state.
     */
    public void setCard4userinfo(CardLayoutWrapper card4userinfo) {
        this.card4userinfo = card4userinfo;
    }

    public USMSUser getSelectedUser() {
        return selectedUser;
    }

    /**
     * "ORGLIST" (org tree), "VIEWTREE" (view tree) or "ALLORG" (flat org list): which org panel
     * the list follows and which form the user editor gets.
     */
    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    /**
     * Used only when opening the editors; in org tree mode with orgs configured, a null model or
     * an empty root makes add show a warning.
     */
    public void setTreeModel(SelectableTreeModel<UsmsOrgWrap4TreeUI> treeModel) {
        this.treeModel = treeModel;
    }

    public void setOrgTreePanel(OrgTreePanel orgTreePanel) {
        this.orgTreePanel = orgTreePanel;
    }

    public void setMutiPViewPanel(MutiPViewPanel mutiPViewPanel) {
        this.mutiPViewPanel = mutiPViewPanel;
    }

    public void setAllOrgListPanel(AllOrgListPanel allOrgListPanel) {
        this.allOrgListPanel = allOrgListPanel;
    }

    // Variables declaration
    private JButton addUserBtn;
    private JButton authUserBtn;
    private JButton batchAuthBtn;
    private JButton bindingMgmtBtn;
    private JButton delUserBtn;
    private JButton idPhotoBtn;
    /**
     * failureInfoPanel1 fills the "FAIL" card; infoPanel1 is used as the grey hint on the "INFO"
     * card.
     */
    private FailureInfoPanel failureInfoPanel1;
    private FailureInfoPanel infoPanel1;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private PaginationPanel paginationPanel1;
    private JToolBar searchToolBar;
    private JComboBox searchTypeCb;
    private JButton searchUserBtn;
    private JTextField searchUserTxtFd;
    private JPanel tablePane;
    private JButton updateUserBtn;
    private JButton updateUserPicBtn;
    private JToolBar userEditToolBar;
    private JTable userTable;
    private WaitingPanel waitingPanel1;
    // End of variables declaration
}
