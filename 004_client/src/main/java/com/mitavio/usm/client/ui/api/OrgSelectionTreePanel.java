/*
 * Shows organizations in a tree for the user to pick from, and can switch to a multi-view panel
 * through a card layout. The constructor builds the widgets first. It then picks the tree class by
 * selection mode, installs an empty model, registers a listener on the query agent and shows the
 * starting card. Showing the organization card starts a remote query only while the model has no
 * root. The listener moves the inner card between WAIT, CONTENT and FAIL; on success it rebuilds
 * the whole node hierarchy on the Swing event thread, expands it and restores or defaults the
 * selection. getSelectedOrgs reads from the tree or from the view panel, depending on both modes.
 */
package com.mitavio.usm.client.ui.api;

import com.mitavio.ui.tree.SelectableTree;
import com.mitavio.ui.tree.SelectableTreeModel;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.service.async.agent.QueryOrgTreeAgent;
import com.mitavio.usm.client.service.async.listener.QueryOrgTreeAgentListener;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.module.auth.mr.SelectableOrgTreeRenderer;
import com.mitavio.usm.client.ui.user.mgmt.MutiPViewPanel;
import com.mitavio.usm.client.util.OrgTreeUtils;
import com.mitavio.usm.model.USMSOrganization;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class OrgSelectionTreePanel extends javax.swing.JPanel {

    /**
     * Fetches the organization tree; initListener attaches the listener, and showOrg issues
     * startRemoteQuery.
     */
    private QueryOrgTreeAgent queryAgent = new QueryOrgTreeAgent();
    /**
     * Its root stays null until the first successful fetch, and showOrg uses that null to decide
     * whether to query.
     */
    private SelectableTreeModel<UsmsOrgWrap4TreeUI> treeModel = null;
    /**
     * Switches jPanel4 between the "ORG" card and the "VIEW" card added in initUI.
     */
    private CardLayoutWrapper card4left;
    /**
     * Switches jPanel3 between the "WAIT", "CONTENT" and "FAIL" cards.
     */
    private CardLayoutWrapper card4orgTree;
    /**
     * When non-null, onFetchedResult looks up each node's org in the rebuilt tree and selects
     * those paths; when null, it selects the root.
     */
    private List<SelectableTreeNode<UsmsOrgWrap4TreeUI>> curSelectedNodes = null;
    private boolean viewTreeQueried = false;
    private boolean orgTreeQueried = false;
    /**
     * Created in initUI rather than initComponents because its class depends on the selection
     * mode; it must exist before initOrgTree sets its model.
     */
    private JTree jTree1 = null;
    private MutiPViewPanel mutiPViewPanel = null;
    /**
     * Compared with equals against SELECTION_MODE_SINGLE, so any other value, not just "muti",
     * gives the multi-selection behaviour.
     */
    private String selectionMode = "single";
    public final static String SELECTION_MODE_SINGLE = "single";
    public final static String SELECTION_MODE_MUTI = "muti";
    /**
     * Any value other than TREE_MODE_DEFAULT_TREE makes the constructor show the view card and
     * makes getSelectedOrgs delegate to the view panel.
     */
    private String treeMode = TREE_MODE_DEFAULT_TREE;
    public final static String TREE_MODE_DEFAULT_TREE = "default";
    public final static String TREE_MODE_TREE_VIEW = "mutipview";
    /**
     * Passed to the view panel as the view it should select.
     */
    private String mutiPViewMPVID = null;

    public OrgSelectionTreePanel() {
        this(SELECTION_MODE_SINGLE);
    }

    /**
     * Creates new form OrgSelectionTreePanel
     */
    public OrgSelectionTreePanel(String seletionMode) {
        this(seletionMode, TREE_MODE_DEFAULT_TREE, null);
    }

    /**
     * The call order matters: initComponents creates the panels that initUI wraps, initUI creates
     * jTree1 for initOrgTree, and the listener is registered before showOrg starts the query so
     * the WAIT and CONTENT switches reach this panel.
     */
    public OrgSelectionTreePanel(String selectionMode, String treeMode, String mutiPViewTVID) {
        initComponents();
        this.selectionMode = selectionMode;
        this.treeMode = treeMode;
        this.mutiPViewMPVID = mutiPViewTVID;
        initUI();
        initModel();
        initOrgTree();
        initListener();
        if (TREE_MODE_DEFAULT_TREE.equals(treeMode)) {
            showOrg();
        } else {
            this.showMutiPView();
        }
    }
    private SelectableOrgTreeRenderer treeRenderer = null;
    private JDialog parentComp = null;

    /**
     * False for null or any string other than exactly "single".
     */
    private boolean isSingleSelection() {
        return SELECTION_MODE_SINGLE.equals(selectionMode);
    }

    public void setTreeMode(String treeMode) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Goes through the org-tree button handler, so it shows the org card and queries only while
     * the model has no root; once a tree is loaded, no new fetch starts.
     */
    public void refresh() {
        this.jToggleButton1ActionPerformed(null);
    }

    /**
     * First element of getSelectedOrgs, or null when that list is empty.
     */
    public USMSOrganization getSelectedOrg() {
        List<USMSOrganization> l = this.getSelectedOrgs();
        if (l.isEmpty()) {
            return null;
        }
        return l.get(0);
    }

    /**
     * Builds a fresh list on each call. In single mode on the default tree it returns at most one
     * org, from the last component of the selection path. In multi mode on the default tree it
     * returns the orgs of the selected leaves. In view mode it returns the view panel's list as
     * is.
     */
    public List<USMSOrganization> getSelectedOrgs() {
        List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
        if (this.isSingleSelection()) {
            if (TREE_MODE_DEFAULT_TREE.equals(treeMode)) {
                TreePath path = jTree1.getSelectionPath();
                if (path == null) {
                    return orgs;
                }
                // The cast relies on every node having been built by updateTree or buildChildNode.
                SelectableTreeNode<UsmsOrgWrap4TreeUI> node = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) path.getLastPathComponent();
                USMSOrganization org = ((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg();
                // The root org whose id is "ROOT" counts as no selection, so the method returns an
                // empty list.
                if ("ROOT".equals(org.getId())) {
                    return orgs;
                }
                if (null != node) {
                    orgs.add(org);
                }
                return orgs;
            } else {
                return this.mutiPViewPanel.getSelectionOrgs();
            }
        } else {
            if (TREE_MODE_DEFAULT_TREE.equals(treeMode)) {
                // The cast holds only in multi mode, where initUI created jTree1 as a
                // SelectableTree.
                SelectableTree st = (SelectableTree) jTree1;
                // Only the leaves reported by getSelectedLeaves are collected, so intermediate
                // nodes add no org of their own.
                List<SelectableTreeNode> nodes = st.getSelectedLeaves();
                for (SelectableTreeNode<UsmsOrgWrap4TreeUI> node : nodes) {
                    orgs.add(((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg());
                }
                return orgs;
            } else {
                return this.mutiPViewPanel.getSelectionOrgs();
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        abstractWorklet1 = new com.mitavio.workplace.AbstractWorklet();
        leftPanel = new javax.swing.JPanel();
        jToolBar3 = new javax.swing.JToolBar();
        jPanel8 = new javax.swing.JPanel();
        jToggleButton1 = new javax.swing.JToggleButton();
        jToggleButton2 = new javax.swing.JToggleButton();
        jPanel4 = new javax.swing.JPanel();
        orgTreePane = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        failureInfoPanel1 = new com.mitavio.ui.FailureInfoPanel();
        waitingPanel2 = new com.mitavio.ui.WaitingPanel();
        jScrollPane1 = new javax.swing.JScrollPane();

        javax.swing.GroupLayout abstractWorklet1Layout = new javax.swing.GroupLayout(abstractWorklet1);
        abstractWorklet1.setLayout(abstractWorklet1Layout);
        abstractWorklet1Layout.setHorizontalGroup(
            abstractWorklet1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        abstractWorklet1Layout.setVerticalGroup(
            abstractWorklet1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new java.awt.BorderLayout());

        leftPanel.setLayout(new java.awt.BorderLayout());

        jToolBar3.setFloatable(false);
        jToolBar3.setRollover(true);

        jPanel8.setOpaque(false);

        javax.swing.GroupLayout jPanel8Layout = new javax.swing.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 164, Short.MAX_VALUE)
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 27, Short.MAX_VALUE)
        );

        jToolBar3.add(jPanel8);

        buttonGroup1.add(jToggleButton1);
        jToggleButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/16.png"))); // NOI18N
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
        jToggleButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/16_1.png"))); // NOI18N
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

        // jPanel4 holds the "ORG" card here; initUI later adds the "VIEW" card.
        jPanel4.setLayout(new java.awt.CardLayout());

        orgTreePane.setLayout(new java.awt.BorderLayout());

        // jPanel3 holds the status cards that the query listener switches between.
        jPanel3.setLayout(new java.awt.CardLayout());
        jPanel3.add(failureInfoPanel1, "FAIL");
        jPanel3.add(waitingPanel2, "WAIT");
        jPanel3.add(jScrollPane1, "CONTENT");

        orgTreePane.add(jPanel3, java.awt.BorderLayout.CENTER);

        jPanel4.add(orgTreePane, "ORG");

        leftPanel.add(jPanel4, java.awt.BorderLayout.CENTER);

        add(leftPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void initOrgTree() {
        USMSOrganization root = null;
        // A null root leaves the tree empty until updateTree runs, and showOrg treats that null as
        // not yet fetched.
        treeModel = new SelectableTreeModel<UsmsOrgWrap4TreeUI>(null);
        treeRenderer = new SelectableOrgTreeRenderer();
        jTree1.setModel(treeModel);
        // The custom renderer is installed only in multi-selection mode, where jTree1 is a
        // SelectableTree.
        if (!isSingleSelection()) {
            jTree1.setCellRenderer(treeRenderer);
        }
    }

    /**
     * Recurses depth-first and acts on each path after its children. For a chain A→B→C, it handles
     * C's path first, then B's, then A's.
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

    private void showOrg() {
        this.card4left.show("ORG");
        // While a query is still in flight the root is still null, so another call here starts
        // another query.
        if (this.treeModel.getRoot() == null) {
            // 查询数据
            queryAgent.startRemoteQuery();
        }
    }

    private void showMutiPView() {
        this.card4left.show("VIEW");
        // The flag is set before refresh, so only the first switch to the view card loads it;
        // later switches just show the card.
        if (!viewTreeQueried) {
            viewTreeQueried = true;
            this.mutiPViewPanel.refresh();
        }
    }

    private void jToggleButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        showOrg();
    }

    private void jToggleButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        showMutiPView();
    }

    public void updateTree(UsmsOrgWrap4TreeUI org) {
        // The new root replaces the whole previous hierarchy, and the children are built before
        // setRoot so the model receives a complete tree.
        SelectableTreeNode<UsmsOrgWrap4TreeUI> root = new SelectableTreeNode(org);
        this.buildChildNode(root);
        treeModel.setRoot(root);
        this.expandAll(jTree1, new TreePath(root), true);
    }

    /**
     * Recursion depth equals the organization nesting depth. Each child is wrapped with NORMAL
     * status. A null child list leaves the node as a leaf, though it still allows children.
     */
    private void buildChildNode(SelectableTreeNode<UsmsOrgWrap4TreeUI> parent) {
        USMSOrganization org = ((UsmsOrgWrap4TreeUI) parent.getUserObject()).getOrg();
        parent.setAllowsChildren(Boolean.TRUE);
        // Build Child Nodes
        if (org.getChildOrgList() != null) {
            for (USMSOrganization child : org.getChildOrgList()) {
                SelectableTreeNode<UsmsOrgWrap4TreeUI> childNode = new SelectableTreeNode(new UsmsOrgWrap4TreeUI(child, UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL));
                parent.add(childNode);
                this.buildChildNode(childNode);
            }
        }
    }

    public JDialog getParentComp() {
        return parentComp;
    }

    public void setParentComp(JDialog dialog) {
        this.parentComp = dialog;
    }

    private void initUI() {
        // Both wrappers need the card panels, so initComponents must have run first.
        card4left = new CardLayoutWrapper(jPanel4);
        this.card4orgTree = new CardLayoutWrapper(this.jPanel3);
        // Single mode pairs a plain JTree with a default view panel; multi mode pairs a
        // SelectableTree with a view panel in "muti" mode.
        if (this.isSingleSelection()) {
            jTree1 = new JTree();
            this.mutiPViewPanel = new MutiPViewPanel();
            this.mutiPViewPanel.setBottomToolbarVisable(false);
            this.mutiPViewPanel.setSelectViewTVID(mutiPViewMPVID);
        } else {
            jTree1 = new SelectableTree();
            this.mutiPViewPanel = new MutiPViewPanel(SELECTION_MODE_MUTI);
            this.mutiPViewPanel.setBottomToolbarVisable(false);
            this.mutiPViewPanel.setSelectViewTVID(mutiPViewMPVID);
        }
        this.mutiPViewPanel.setViewEditable(false);
        jPanel4.add(this.mutiPViewPanel, "VIEW");
        // The tree is placed in the scroll pane that the "CONTENT" card shows.
        jScrollPane1.getViewport().add(jTree1);
        jToggleButton1.setSelected(true);
        // With the toolbar hidden, the user cannot switch between the org tree and the view panel
        // from here; only the constructor mode and refresh choose the card.
        jToolBar3.setVisible(false);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.mitavio.workplace.AbstractWorklet abstractWorklet1;
    private javax.swing.ButtonGroup buttonGroup1;
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JToggleButton jToggleButton1;
    private javax.swing.JToggleButton jToggleButton2;
    private javax.swing.JToolBar jToolBar3;
    private javax.swing.JPanel leftPanel;
    private javax.swing.JPanel orgTreePane;
    private com.mitavio.ui.WaitingPanel waitingPanel2;
    // End of variables declaration//GEN-END:variables
    private QueryOrgTreeAgentListener queryOrgTreeAgentLis = new QueryOrgTreeAgentListener() {
        @Override
        public void onStartQuery() {
            // Shows the waiting card directly in the callback; unlike onFetchedResult, it does not
            // post through invokeLater.
            card4orgTree.show("WAIT");
        }

        @Override
        public void onFetchedResult(final USMSOrganization org) {
            // All model and widget changes are posted with invokeLater so that they run on the
            // Swing event thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Children are reordered before the nodes are built, so the tree shows them in
                    // that order.
                    OrgTreeUtils.orderOrgByOrgorderID(org);
                    orgTreeQueried = true;
                    // Scrolls back to the top so a refreshed tree starts at its root.
                    jScrollPane1.getVerticalScrollBar().setValue(0);
                    card4orgTree.show("CONTENT");
                    UsmsOrgWrap4TreeUI orgWrap = new UsmsOrgWrap4TreeUI(org, UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL);
                    updateTree(orgWrap);
                    if (curSelectedNodes == null) {
                        // With no earlier selection, the root is selected, and in single mode
                        // getSelectedOrgs returns an empty list for the root whose org id is
                        // "ROOT".
                        jTree1.setSelectionPath(new TreePath(jTree1.getModel().getRoot()));
                    } else {
                        List<TreePath> toSelectPath = new ArrayList<TreePath>();
                        for (SelectableTreeNode<UsmsOrgWrap4TreeUI> previousSelectedNode : curSelectedNodes) {
                            // Finds the new node by org, because the old node objects no longer
                            // belong to the rebuilt model.
                            SelectableTreeNode<UsmsOrgWrap4TreeUI> node = OrgTreeUtils.searchNodebyOrg((SelectableTreeNode<UsmsOrgWrap4TreeUI>) jTree1.getModel().getRoot(), ((UsmsOrgWrap4TreeUI) previousSelectedNode.getUserObject()).getOrg());
                            // getPathToRoot turns the found node into the full node array that
                            // TreePath needs.
                            TreeNode[] nodes = ((DefaultTreeModel) jTree1.getModel()).getPathToRoot(node);
                            TreePath tp = new TreePath(nodes);
                            toSelectPath.add(tp);
                        }
                        // The list is empty only when curSelectedNodes is an empty list; the root
                        // is selected then, as in the null case.
                        if (toSelectPath.isEmpty()) {
                            jTree1.setSelectionPath(new TreePath(jTree1.getModel().getRoot()));
                        } else {
                            jTree1.setSelectionPaths(toSelectPath.toArray(new TreePath[toSelectPath.size()]));
                        }
                    }

                }
            });
        }

        // On failure the failure card shows the message and code.
        public void onFetchResultFailed(String msg, int code) {
            // Shows the message and code on the failure card, switching cards directly without
            // invokeLater.
            failureInfoPanel1.setFailedInfo(msg, code);
            card4orgTree.show("FAIL");
        }
    };

    private void initModel() {
    }

    private void initListener() {
        // Must run before showOrg, or the agent's start and result callbacks would not reach this
        // panel.
        queryAgent.addListener(queryOrgTreeAgentLis);
    }
}
