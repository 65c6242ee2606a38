/*
 * Lets the user pick organizations from either a remotely fetched organization tree or a view tree
 * held in MutiPViewPanel, then passes the choice to registered listeners and hides the enclosing
 * container. The selection mode is fixed at construction and decides between a plain JTree, where
 * a double click confirms, and a SelectableTree whose selected leaves are read on confirm. The org
 * tree loads lazily: showing the ORG card starts a remote query only while the model root is null.
 * The agent listener then switches the inner card between WAIT, CONTENT and FAIL, and builds,
 * expands and selects the fetched tree on the Swing event thread.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.FailureInfoPanel;
import com.mitavio.ui.NInternalDiag;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.WaitingPanel;
import com.mitavio.ui.tree.SelectableTree;
import com.mitavio.ui.tree.SelectableTreeModel;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.service.async.agent.QueryOrgTreeAgent;
import com.mitavio.usm.client.service.async.listener.QueryOrgTreeAgentListener;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.module.auth.mr.SelectableOrgTreeRenderer;
import com.mitavio.usm.client.util.OrgTreeUtils;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.workplace.AbstractWorklet;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class OrgSelectionTreePanel extends javax.swing.JPanel {

    /**
     * Fetches the organization tree remotely; its callbacks arrive through queryOrgTreeAgentLis,
     * which initListener registers.
     */
    private QueryOrgTreeAgent queryAgent = new QueryOrgTreeAgent();
    /**
     * Created empty in initOrgTree; a null root means no tree is loaded yet, which is what makes
     * jToggleButton1ActionPerformed start a query.
     */
    private SelectableTreeModel<UsmsOrgWrap4TreeUI> treeModel = null;
    /**
     * Switches the left area between the "ORG" tree pane and the "VIEW" panel.
     */
    private CardLayoutWrapper card4left = null;
    /**
     * Switches the org tree pane between the "FAIL", "WAIT" and "CONTENT" cards.
     */
    private CardLayoutWrapper card4orgTree = null;
    /**
     * After a fetch, each organization in this list is looked up in the new tree and its path is
     * selected; when the list is null, the root is selected.
     */
    private List<SelectableTreeNode<UsmsOrgWrap4TreeUI>> curSelectedNodes = null;
    /**
     * Makes the view panel refresh only the first time its card is shown.
     */
    private boolean viewTreeQueried = false;
    private boolean orgTreeQueried = false;
    /**
     * Created in initUI as a plain JTree in single mode or a SelectableTree otherwise;
     * confirmBtnActionPerformed casts it to match.
     */
    private JTree jTree1 = null;
    private MutiPViewPanel mutiPViewPanel = null;
    /**
     * Any value other than SELECTION_MODE_SINGLE counts as multi-selection in isSingleSelection.
     */
    private String selectionMode = SELECTION_MODE_SINGLE;
    public static final String SELECTION_MODE_SINGLE = "single";
    public static final String SELECTION_MODE_MUTI = "muti";

    private boolean isSingleSelection() {
        return SELECTION_MODE_SINGLE.equals(this.selectionMode);
    }

    /**
     * Shows the org tree card; an already loaded tree is not fetched again, because the query only
     * starts while the root is null.
     */
    public void refresh() {
        this.jToggleButton1ActionPerformed(null);
    }

    public OrgSelectionTreePanel() {
        this(SELECTION_MODE_SINGLE);
    }

    /**
     * The order is required: initComponents creates the panels that initUI wraps, initUI needs
     * selectionMode to pick the tree type, initOrgTree sets the model on that tree, and
     * initListener attaches to the tree.
     */
    public OrgSelectionTreePanel(String selectionMode) {
        this.initComponents();
        this.selectionMode = selectionMode;
        this.initUI();
        this.initModel();
        this.initOrgTree();
        this.initListener();
    }

    /**
     * Listeners are notified in registration order, and duplicates are kept, so a listener added
     * twice is called twice.
     */
    private List<OrgSelectionTreePanelListener> listeners = new ArrayList<OrgSelectionTreePanelListener>();

    public void addListener(OrgSelectionTreePanelListener lis) {
        // Dropping nulls here lets fireOnSelected and fireOnCanceling call each entry without
        // checks.
        if (lis != null) {
            this.listeners.add(lis);
        }
    }

    private SelectableOrgTreeRenderer treeRenderer = null;
    private JDialog parentComp = null;

    /**
     * Starts with an empty model, so nothing shows until updateTree sets a root; the custom
     * renderer is installed only in multi mode.
     */
    private void initOrgTree() {
        USMSOrganization root = null;
        this.treeModel = new SelectableTreeModel(null);
        this.treeRenderer = new SelectableOrgTreeRenderer();
        this.jTree1.setModel(treeModel);
        if (!this.isSingleSelection()) {
            this.jTree1.setCellRenderer(treeRenderer);
        }
    }

    /**
     * Recurses depth-first, so every descendant path is handled before the path above it.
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

    private void initModel() {
    }

    /**
     * In single mode a double click on the tree runs the same logic as the confirm button,
     * including its warnings for no selection or the root node.
     */
    private void initListener() {
        this.queryAgent.addListener(this.queryOrgTreeAgentLis);
        if (this.isSingleSelection()) {
            this.jTree1.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // Any count of 2 or more qualifies, so a third rapid click triggers a second
                    // confirm.
                    if (e.getClickCount() >= 2) {
                        OrgSelectionTreePanel.this.confirmBtnActionPerformed(null);
                    }
                }
            });
        }

    }

    /**
     * Listeners hear onCanceling before the panel is hidden; it closes an enclosing NInternalDiag
     * first, otherwise a JDialog window ancestor, and otherwise only prints a message.
     */
    private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {
        this.fireOnCanceling();
        NInternalDiag diag = NInternalDiag.findNInternalDiag(this);
        Window w = SwingUtilities.getWindowAncestor(this);
        if (diag != null) {
            diag.hideDiag();
        } else if (w instanceof JDialog) {
            JDialogTool.hideJDialog(this);
        } else {
            System.out.println("can close selection panel");
        }

    }

    /**
     * Collects the chosen organizations according to the mode and the active card, sends them
     * through fireOnSelected, then hides the container the same way cancel does. The two early
     * returns, for no selection and for the "ROOT" node, leave the panel open and notify nobody.
     */
    private void confirmBtnActionPerformed(java.awt.event.ActionEvent evt) {
        if (this.isSingleSelection()) {
            // On the org card, single mode uses only the tree's lead selection path; on the view
            // card, the list comes from mutiPViewPanel.
            if (this.jToggleButton1.isSelected()) {
                TreePath path = this.jTree1.getSelectionPath();
                if (path == null) {
                    UIUtilities.warningDlg(this, "尚未选择机构！");
                    return;
                }
                SelectableTreeNode<UsmsOrgWrap4TreeUI> node = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) path.getLastPathComponent();
                USMSOrganization org = ((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg();
                // The organization whose id is "ROOT" is refused as a single choice, and a warning
                // is shown instead.
                if ("ROOT".equals(org.getId())) {
                    UIUtilities
                            .warningDlg(this, "您不能单选“全部”节点！");
                    return;
                }
                List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
                if (null != node) {
                    orgs.add(org);
                }
                this.fireOnSelected(orgs);
            } else {
                this.fireOnSelected(this.mutiPViewPanel.getSelectionOrgs());
            }
        } else {
            // Multi mode on the org card reports whatever getSelectedLeaves returns; an empty
            // result still fires with an empty list and closes the panel.
            if (this.jToggleButton1.isSelected()) {
                SelectableTree st = (SelectableTree) this.jTree1;
                List<SelectableTreeNode> nodes = st.getSelectedLeaves();
                List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
                for (SelectableTreeNode<UsmsOrgWrap4TreeUI> node : nodes) {
                    orgs.add(((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg());
                }
                this.fireOnSelected(orgs);
            } else {
                this.fireOnSelected(this.mutiPViewPanel.getSelectionOrgs());
            }
        }
        // Hiding happens only after every listener has returned from onOrgsSelected.
        NInternalDiag diag = NInternalDiag.findNInternalDiag(this);
        Window w = SwingUtilities.getWindowAncestor(this);
        if (diag != null) {
            diag.hideDiag();
        } else if (w instanceof JDialog) {
            JDialogTool.hideJDialog(this);
        } else {
            System.out.println("can close selection panel");
        }
    }

    /**
     * Shared by the toggle button and refresh; the remote query is started only while the model
     * has no root.
     */
    private void jToggleButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        this.card4left.show("ORG");
        if (treeModel.getRoot() == null) {
            this.queryAgent.startRemoteQuery();
        }

    }

    /**
     * The flag is set before refresh runs, so the view panel is refreshed only on its first
     * display.
     */
    private void jToggleButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        this.card4left.show("VIEW");
        if (!this.viewTreeQueried) {
            this.viewTreeQueried = true;
            this.mutiPViewPanel.refresh();
        }
    }

    /**
     * Builds the whole node hierarchy before setRoot, so the model receives a complete tree in one
     * change, then expands every path from the root. Example: a root with two children that each
     * have one child gives five nodes, all expanded.
     */
    public void updateTree(UsmsOrgWrap4TreeUI org) {
        SelectableTreeNode<UsmsOrgWrap4TreeUI> root = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(
                org);
        this.buildChildNode(root);
        ((SelectableTreeModel) this.treeModel).setRoot(root);
        this.expandAll(this.jTree1, new TreePath(root), true);
    }

    /**
     * Children are appended in getChildOrgList order, which onFetchedResult sorts first; recursion
     * depth equals the organization tree's depth, and a null child list leaves the node without
     * children.
     */
    private void buildChildNode(SelectableTreeNode<UsmsOrgWrap4TreeUI> parent) {
        USMSOrganization org = ((UsmsOrgWrap4TreeUI) parent.getUserObject()).getOrg();
        parent.setAllowsChildren(true);

        if (org.getChildOrgList() != null) {
            for (USMSOrganization child : org.getChildOrgList()) {
                SelectableTreeNode<UsmsOrgWrap4TreeUI> childNode = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(
                        new UsmsOrgWrap4TreeUI(child,
                        UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL));
                parent.add(childNode);
                this.buildChildNode(childNode); // recursively
            }
        }
    }

    /**
     * Every listener receives the same list instance.
     */
    private void fireOnSelected(List<USMSOrganization> orgs) {
        for (OrgSelectionTreePanelListener lis : this.listeners) {
            lis.onOrgsSelected(orgs);
        }
    }

    private void fireOnCanceling() {
        for (OrgSelectionTreePanelListener lis : this.listeners) {
            lis.onCanceling();
        }
    }

    /**
     * Only stored and returned; closing goes through NInternalDiag or the window ancestor instead.
     */
    public JDialog getParentComp() {
        return parentComp;
    }

    public void setParentComp(JDialog dialog) {
        this.parentComp = dialog;
    }

    /**
     * Needs jPanel4, jPanel3 and jScrollPane1 from initComponents. setSelected on jToggleButton1
     * fires no action event, so confirm reads the org tree from the start, but no query runs until
     * refresh or a button press.
     */
    private void initUI() {
        this.card4left = new CardLayoutWrapper(this.jPanel4);
        this.card4orgTree = new CardLayoutWrapper(this.jPanel3);
        if (this.isSingleSelection()) {
            this.jTree1 = new JTree();
            this.mutiPViewPanel = new MutiPViewPanel();
        } else {
            this.jTree1 = new SelectableTree();
            this.mutiPViewPanel = new MutiPViewPanel(SELECTION_MODE_MUTI);
        }
        this.mutiPViewPanel.setViewEditable(false);
        // Registered as the "VIEW" card beside the "ORG" card that initComponents adds.
        this.jPanel4.add(mutiPViewPanel, "VIEW");
        this.jScrollPane1.getViewport().add(jTree1);
        this.jToggleButton1.setSelected(true);
    }

    /**
     * Receives the agent's callbacks and drives the inner card of the org tree pane.
     */
    private QueryOrgTreeAgentListener queryOrgTreeAgentLis = new QueryOrgTreeAgentListener() {

        @Override
        public void onStartQuery() {
            // Shows the waiting card while the query runs.
            OrgSelectionTreePanel.this.card4orgTree.show("WAIT");
        }

        @Override
        public void onFetchedResult(final USMSOrganization org) {
            // The tree is rebuilt inside invokeLater, so model and component updates happen on the
            // Swing event dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    OrgTreeUtils.orderOrgByOrgorderID(org); // 保证orgorderID有序
                    OrgSelectionTreePanel.this.orgTreeQueried = true;
                    // Scrolls back to the top before the new tree is shown.
                    OrgSelectionTreePanel.this.jScrollPane1.getVerticalScrollBar().setValue(0);
                    OrgSelectionTreePanel.this.card4orgTree.show("CONTENT");
                    UsmsOrgWrap4TreeUI orgWrap = new UsmsOrgWrap4TreeUI(org,
                            UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL);
                    OrgSelectionTreePanel.this.updateTree(orgWrap);
                    if (OrgSelectionTreePanel.this.curSelectedNodes == null) {
                        OrgSelectionTreePanel.this.jTree1.setSelectionPath(new TreePath(
                                OrgSelectionTreePanel.this.jTree1.getModel().getRoot()));
                    } else {
                        List<TreePath> toSelectPath = new ArrayList<TreePath>();
                        // Each earlier node is matched by its organization in the freshly built
                        // tree, because the old node objects are no longer in the model.
                        for (SelectableTreeNode<UsmsOrgWrap4TreeUI> previousSelectedNode : OrgSelectionTreePanel.this.curSelectedNodes) {
                            SelectableTreeNode<UsmsOrgWrap4TreeUI> node = OrgTreeUtils.searchNodebyOrg(
                                    (SelectableTreeNode<UsmsOrgWrap4TreeUI>) OrgSelectionTreePanel.this.jTree1.getModel().getRoot(),
                                    ((UsmsOrgWrap4TreeUI) previousSelectedNode.getUserObject()).getOrg());
                            TreeNode[] nodes = ((DefaultTreeModel) OrgSelectionTreePanel.this.jTree1.getModel()).getPathToRoot(node);
                            TreePath tp = new TreePath(nodes);
                            toSelectPath.add(tp);
                        }
                        // An empty list of earlier selections also falls back to selecting the
                        // root.
                        if (toSelectPath.isEmpty()) {
                            OrgSelectionTreePanel.this.jTree1.setSelectionPath(new TreePath(
                                    OrgSelectionTreePanel.this.jTree1.getModel().getRoot()));
                        } else {
                            OrgSelectionTreePanel.this.jTree1.setSelectionPaths(toSelectPath.toArray(new TreePath[toSelectPath.size()]));
                        }
                    }
                }
            });

        }

        @Override
        public void onFetchResultFailed(String msg, int code) {
            // Shows the "FAIL" card with the message and code. If no tree was loaded before,
            // the root stays null, so the next refresh or toggle queries again.
            OrgSelectionTreePanel.this.failureInfoPanel1.setFailedInfo(msg, code);
            OrgSelectionTreePanel.this.card4orgTree.show("FAIL");
        }

    };
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton cancelBtn;
    private javax.swing.JButton confirmBtn;
    private FailureInfoPanel failureInfoPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JToggleButton jToggleButton1;
    private javax.swing.JToggleButton jToggleButton2;
    private javax.swing.JToolBar jToolBar3;
    private javax.swing.JPanel leftPanel;
    private javax.swing.JPanel orgTreePane;
    private AbstractWorklet spacerWorklet;

    private WaitingPanel waitingPanel2;

    /**
     * Creates and lays out all child components: a toolbar with the two toggle buttons above the
     * jPanel4 card area, with confirm and cancel placed below at the right.
     */
    private void initComponents() {
        this.buttonGroup1 = new javax.swing.ButtonGroup();
        this.spacerWorklet = new AbstractWorklet();
        this.leftPanel = new javax.swing.JPanel();
        this.jToolBar3 = new javax.swing.JToolBar();
        this.jPanel8 = new javax.swing.JPanel();
        this.jToggleButton1 = new javax.swing.JToggleButton();
        this.jToggleButton2 = new javax.swing.JToggleButton();
        this.jPanel4 = new javax.swing.JPanel();
        this.orgTreePane = new javax.swing.JPanel();
        this.jPanel3 = new javax.swing.JPanel();
        this.failureInfoPanel1 = new com.mitavio.ui.FailureInfoPanel();
        this.waitingPanel2 = new com.mitavio.ui.WaitingPanel();
        this.jScrollPane1 = new javax.swing.JScrollPane();
        this.cancelBtn = new javax.swing.JButton();
        this.confirmBtn = new javax.swing.JButton();

        GroupLayout spacerWorkletLayout = new GroupLayout(this.spacerWorklet);
        this.spacerWorklet.setLayout(spacerWorkletLayout);
        spacerWorkletLayout.setHorizontalGroup(
                spacerWorkletLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 100, Short.MAX_VALUE));
        spacerWorkletLayout.setVerticalGroup(
                spacerWorkletLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 100, Short.MAX_VALUE));

        this.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));

        this.leftPanel.setLayout(new java.awt.BorderLayout());

        this.jToolBar3.setFloatable(false);
        this.jToolBar3.setRollover(true);

        this.jPanel8.setOpaque(false);

        GroupLayout jPanel8Layout = new GroupLayout(this.jPanel8);
        this.jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
                jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 129, Short.MAX_VALUE));
        jPanel8Layout.setVerticalGroup(
                jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 25, Short.MAX_VALUE));

        this.jToolBar3.add(this.jPanel8);

        // Both toggles belong to buttonGroup1, so selecting one deselects the other.
        this.buttonGroup1.add(this.jToggleButton1);
        this.jToggleButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/16.png"))); // NOI18N
        this.jToggleButton1.setText("默认机构树");
        this.jToggleButton1.setFocusable(false);
        this.jToggleButton1.setMargin(new java.awt.Insets(2, 2, 2, 2));
        this.jToggleButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        this.jToggleButton1.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });
        this.jToolBar3.add(this.jToggleButton1);

        this.buttonGroup1.add(this.jToggleButton2);
        this.jToggleButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/16_1.png"))); // NOI18N
        this.jToggleButton2.setText("视图树");
        this.jToggleButton2.setFocusable(false);
        this.jToggleButton2.setMargin(new java.awt.Insets(2, 2, 2, 2));
        this.jToggleButton2.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        this.jToggleButton2.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton2ActionPerformed(evt);
            }
        });
        this.jToolBar3.add(this.jToggleButton2);

        this.leftPanel.add(this.jToolBar3, java.awt.BorderLayout.NORTH);

        this.jPanel4.setLayout(new java.awt.CardLayout());

        this.orgTreePane.setLayout(new java.awt.BorderLayout());

        // These card names must match the strings passed to card4orgTree.show; CardLayout shows
        // the first card added, "FAIL", until show is first called.
        this.jPanel3.setLayout(new java.awt.CardLayout());
        this.jPanel3.add(this.failureInfoPanel1, "FAIL");
        this.jPanel3.add(this.waitingPanel2, "WAIT");
        this.jPanel3.add(this.jScrollPane1, "CONTENT");

        this.orgTreePane.add(this.jPanel3, java.awt.BorderLayout.CENTER);

        // "ORG" must match the name used in jToggleButton1ActionPerformed.
        this.jPanel4.add(this.orgTreePane, "ORG");

        this.leftPanel.add(this.jPanel4, java.awt.BorderLayout.CENTER);

        this.cancelBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        this.cancelBtn.setText("取消选择");
        this.cancelBtn.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        this.confirmBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        this.confirmBtn.setText("确认");
        this.confirmBtn.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmBtnActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(130, Short.MAX_VALUE).addComponent(this.confirmBtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.cancelBtn).addContainerGap()).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(19, 19, 19).addComponent(this.leftPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(20, 20, 20))));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap(421, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.cancelBtn).addComponent(this.confirmBtn)).addContainerGap()).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.leftPanel, GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE).addGap(49, 49, 49))));
    }
}
