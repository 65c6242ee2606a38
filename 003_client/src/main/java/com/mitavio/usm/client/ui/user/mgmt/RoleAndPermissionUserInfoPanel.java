/*
 * Shows a user's roles and permissions as two checkable trees grouped by module, and on selection
 * opens a dialog with the permission objects tied to the chosen role or permission. Loading can be
 * asynchronous: one agent fetches the module list, its listener then starts a second agent for the
 * user's full details, and that listener rebuilds both trees through setUserInfo while a card
 * layout switches between waiting, failed and content views. setUserInfo also keeps a copy of the
 * user's permission-object relations, which the selection handlers read to fill a per-module
 * cache. recheckNode and resetPObjectTree then read that cache to fill and show the object tree.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.tree.SelectableTreeModel;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.renderer.PRTreeCellRenderer;
import com.mitavio.usm.client.renderer.SelectableTreeRenderer4PObjectTree;
import com.mitavio.usm.client.service.async.agent.QueryDetailUserByIdAgent;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.MRPTreeNode;
import com.mitavio.usm.client.ui.module.mgmt.PObjectTree;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryModuleWrapperAgent;
import com.mitavio.usm.common.USMSModuleWrapper;
import com.mitavio.usm.common.USMSPermissionObjectRelationSet;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.beanutils.BeanUtils;

public class RoleAndPermissionUserInfoPanel extends javax.swing.JPanel {
    /**
     * Set by the module query listener; setUserInfo builds trees only while this and the user are
     * both non-null, otherwise it clears both trees.
     */
    private List<USMSModuleWrapper> modules;
    private QueryModuleWrapperAgent queryModuleWrapperAgent = null;
    private QueryDetailUserByIdAgent getDetailUserByIdAgent = null;
    /**
     * Keyed by module uid, then by reference type name; each role or permission selection replaces
     * the entry for its module before resetPObjectTree reads it back.
     */
    private Map<String, Map<String, List<USMSPermissionObject>>> pobjectMapCache = new HashMap<String, Map<String, List<USMSPermissionObject>>>();
    /**
     * Recreated for every setUserInfo call with that user; recheckNode later tells it which
     * permission or role is selected.
     */
    private SelectableTreeRenderer4PObjectTree renerder4pobjectTree = null;
    private PObjectTree pobjectTree = new PObjectTree();
    private JDialog jd = null;
    /**
     * Written by recheckNode and used by resetPObjectTree as the cache key; it stays null for root
     * and module nodes, so no dialog opens for them.
     */
    private String curSelectedNodeModuleUid = null;
    private SelectableTreeNode<MRPTreeNode> curSelectedNode = null;
    private SelectableTreeModel<MRPTreeNode> perssionTreeModel = null;
    private SelectableTreeModel<MRPTreeNode> roleTreeModel = null;
    /**
     * Copy of the shown user's permission-object relations made in setUserInfo; every selection
     * handler does nothing while it is null.
     */
    private USMSPermissionObjectRelationSet clonePObjectRelSet = null;
    private CardLayoutWrapper cardPanel = null;
    /**
     * Set to true each time the object dialog is shown.
     */
    private boolean isShowPObject = false;
    private USMSUser curUser;
    private PRTreeCellRenderer renderer = null;

    /** Creates new form RoleAndPermissionUserInfoPanel */
    public RoleAndPermissionUserInfoPanel() {
        // Order matters: initUI wraps jPanel1 and touches scroll panes, and initListener calls
        // cardPanel, so both need the components from initComponents first.
        initComponents();
        initUI();
        initListener();
    }

    /**
     * Clears both trees, then forces the content card so no waiting or failure view is left
     * showing.
     */
    public void clearUserInfo() {
        setUserInfo(null);
        cardPanel.show("CONTENT");
    }

    /**
     * Only index 1 reloads from the service; any other index shows the given user as is, and a
     * null user just clears the trees.
     */
    public void init(USMSUser curUser, int atindex) {
        this.curUser = curUser;
        if (curUser != null) {
            if (atindex == 1) {
                // Starts the chain: the module query's success listener starts the detail query
                // for curUser's id, whose listener calls setUserInfo.
                queryModuleWrapperAgent.startQuery();
            } else {
                setUserInfo(curUser);
            }
        } else {
            setUserInfo(curUser);
        }
    }

    public void setUserInfo(USMSUser user) {
        // Created even for a null user, so the renderer is reset on every call.
        renerder4pobjectTree = new SelectableTreeRenderer4PObjectTree(user);
        pobjectTree.resetIcon();
        if (modules != null && user != null) {

            jScrollPane2.setBorder(null);
            jScrollPane3.setBorder(null);
            try {
                // cloneBean copies bean properties; putAll then adds each entry of the user's role
                // and permission maps into the copy's maps. On failure the stack trace is printed
                // and the field keeps its previous value.
                clonePObjectRelSet = (USMSPermissionObjectRelationSet) BeanUtils.cloneBean(user.getPermissionObjectSet());
                clonePObjectRelSet.getPermissionPObjectMap().putAll(user.getPermissionObjectSet().getPermissionPObjectMap());
                clonePObjectRelSet.getRolePObjectMap().putAll(user.getPermissionObjectSet().getRolePObjectMap());
            } catch (Exception ex) {
                ex.printStackTrace();

            }

            // One renderer, told about the user, is shared by both trees.
            renderer = new PRTreeCellRenderer();
            renderer.setUser(user);
            rolesTree.setCellRenderer(renderer);
            permissionsTree.setCellRenderer(renderer);
            // The role tree is built only when the user has at least one role; otherwise the tree
            // model is set to null.
            if (user.getRoleSet() != null && user.getRoleSet().getRoleList() != null &&
                    user.getRoleSet().getRoleList().size() > 0) {
                SelectableTreeNode<MRPTreeNode> nodeRoleRoot = new SelectableTreeNode(new MRPTreeNode(NBundle.getString("MRP_Role_Root_Name"), "ptnt_role_root"));
                nodeRoleRoot.setNodeTypeName("ptnt_role_root");
                // Each module node joins the root only on its first matching role, so modules
                // without roles are left out. Example: modules A and B, roles r1 and r2 both in A
                // gives root, then A, then r1 and r2, with no B node.
                for (USMSModuleWrapper module : modules) {
                    SelectableTreeNode<MRPTreeNode> nodeMoudle = new SelectableTreeNode(new MRPTreeNode(module.getModule()));
                    nodeMoudle.setNodeTypeName("ptnt_module");
                    boolean isModuleAdd = true;
                    for (USMSRole role : user.getRoleSet().getRoleList()) {
                        // Roles are matched by the module's id against the role's module UUID, and
                        // a module with a null id never matches.
                        if (module.getModule() != null && module.getModule().getId() != null &&
                                module.getModule().getId().equals(role.getModuleUUID())) {
                            if (isModuleAdd) {
                                nodeRoleRoot.add(nodeMoudle);
                                isModuleAdd = false;
                            }
                            SelectableTreeNode<MRPTreeNode> nodeRole = new SelectableTreeNode(new MRPTreeNode(role));
                            nodeRole.setNodeTypeName("ptnt_role");
                            nodeMoudle.add(nodeRole);
                        }
                    }
                }
                roleTreeModel = new SelectableTreeModel(nodeRoleRoot);
                rolesTree.setModel(roleTreeModel);
                // Opens the module nodes under the root so their role nodes are visible.
                expandAll(rolesTree, new TreePath(rolesTree.getModel().getRoot()), true);
            } else {
                jScrollPane2.setBorder(null);
                roleTreeModel = null;
                rolesTree.setModel(null);
            }
            // Same grouping as the role tree, but permissions are matched by the module's mid
            // against the permission's module id.
            if (user.getPermissionSet() != null && user.getPermissionSet().getPermissionList() != null &&
                    user.getPermissionSet().getPermissionList().size() > 0) {
                SelectableTreeNode<MRPTreeNode> nodePermissionRoot = new SelectableTreeNode(new MRPTreeNode(NBundle.getString("MRP_Permission_Root_Name"), "ptnt_permission_root"));
                nodePermissionRoot.setNodeTypeName("ptnt_permission_root");
                for (USMSModuleWrapper module : modules) {
                    boolean isModuleAdd = true;
                    SelectableTreeNode<MRPTreeNode> nodeMoudle = new SelectableTreeNode(new MRPTreeNode(module.getModule()));
                    nodeMoudle.setNodeTypeName("ptnt_module");
                    for (USMSPermission permission : user.getPermissionSet().getPermissionList()) {
                        if (module.getModule() != null && module.getModule().getMid() != null &&
                                module.getModule().getMid().equals(permission.getModuleId())) {
                            if (isModuleAdd) {
                                nodePermissionRoot.add(nodeMoudle);
                                isModuleAdd = false;
                            }
                            SelectableTreeNode<MRPTreeNode> nodePermission = new SelectableTreeNode(new MRPTreeNode(permission));
                            nodePermission.setNodeTypeName("ptnt_permission");
                            nodeMoudle.add(nodePermission);
                        }
                    }
                }
                perssionTreeModel = new SelectableTreeModel(nodePermissionRoot);
                permissionsTree.setModel(perssionTreeModel);
                expandAll(permissionsTree, new TreePath(permissionsTree.getModel().getRoot()), true);
            } else {
                jScrollPane3.setBorder(null);
                perssionTreeModel = null;
                permissionsTree.setModel(null); //开始处应该显示的是空白
            }
            // Puts the outer scroll pane back at the top-left for the new user.
            jScrollPane1.getHorizontalScrollBar().setValue(0);
            jScrollPane1.getVerticalScrollBar().setValue(0);
        } else {
            // With no modules or no user both trees are emptied and their models nulled, so the
            // selection getters return empty lists.
            jScrollPane2.setBorder(null);
            roleTreeModel = null;
            rolesTree.setModel(null);
            jScrollPane3.setBorder(null);
            perssionTreeModel = null;
            permissionsTree.setModel(null);
        }

        // Needed after swapping tree models so the layout and scroll sizes follow the new content.
        this.validate();
        this.repaint();

    }

    /**
     * 初始化UI结构
     */
    private void initUI() {
        // Wraps jPanel1, whose cards are named FAILED, WAIT and CONTENT in initComponents.
        cardPanel = new CardLayoutWrapper(jPanel1);

        jScrollPane1.setBorder(null);
        // Makes one wheel or arrow step scroll 30 pixels instead of the default.
        jScrollPane1.getVerticalScrollBar().setUnitIncrement(30);

        // Single selection in the object tree.
        pobjectTree.getSelectableTree1().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Rebuilds pObjectPanel with the action pane at the bottom and the object tree in the
        // centre; this panel is never added here and is only shown inside the dialog from
        // resetPObjectTree.
        pObjectPanel.removeAll();
        pObjectPanel.add(nActionPane1, BorderLayout.SOUTH);
        pObjectPanel.add(pobjectTree, BorderLayout.CENTER);
        pObjectPanel.validate();
        pObjectPanel.repaint();
    }

    /*
     * 展开所有的节点
     */
    public void expandAll(JTree tree, TreePath parent, boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        // Goes one level only: each direct child of the given path is expanded or collapsed, and
        // grandchildren keep their state. For the role tree this opens the module nodes under the
        // root.
        if (node.getChildCount() > 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                // A false flag collapses the same children instead.
                if (expand) {
                    tree.expandPath(path);
                } else {
                    tree.collapsePath(path);
                }
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds the form: a card panel with failure, waiting and scrollable content views, plus
        // the separate object panel used by the dialog.
        pObjectPanel = new javax.swing.JPanel();
        nActionPane1 = new com.mitavio.ui.NActionPane();
        closeBtn = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        failureInfoPanel1 = new com.mitavio.ui.FailureInfoPanel();
        waitingPanel1 = new com.mitavio.ui.WaitingPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel6 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        rolesTree = new javax.swing.JTree();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        permissionsTree = new javax.swing.JTree();

        pObjectPanel.setLayout(new java.awt.BorderLayout());

        closeBtn.setText("\u5173\u95ed");
        closeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(closeBtn);

        pObjectPanel.add(nActionPane1, java.awt.BorderLayout.SOUTH);

        // A single-row grid lets the one card panel fill this whole panel.
        setLayout(new java.awt.GridLayout(1, 0));

        // The card names given below are the ones passed to cardPanel.show.
        jPanel1.setLayout(new java.awt.CardLayout());

        jPanel1.add(failureInfoPanel1, "FAILED");

        jPanel1.add(waitingPanel1, "WAIT");

        jScrollPane2.setBorder(null);
        jScrollPane2.setOpaque(false);

        rolesTree.setOpaque(false);
        // Double clicks re-open the object dialog even when the selection has not changed, so the
        // selection listener does not fire.
        rolesTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rolesTreeMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(rolesTree);

        jLabel2.setForeground(new java.awt.Color(38, 68, 96));
        jLabel2.setText("\u62e5\u6709\u89d2\u8272\uff1a");

        jLabel3.setForeground(new java.awt.Color(38, 68, 96));
        jLabel3.setText("\u62e5\u6709\u6743\u9650\uff1a");

        jScrollPane3.setBorder(null);
        jScrollPane3.setOpaque(false);

        permissionsTree.setOpaque(false);
        permissionsTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                permissionsTreeMouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(permissionsTree);

        // Labels sit in a right-aligned column and the two scroll panes in a stretching column;
        // vertically the permission row comes before the role row.
        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.TRAILING))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)
                    .addComponent(jScrollPane3))
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE))
                .addContainerGap())
        );

        jScrollPane1.setViewportView(jPanel6);

        // The scroll pane holding both trees is the CONTENT card.
        jPanel1.add(jScrollPane1, "CONTENT");

        add(jPanel1);
    }

    /**
     * Hides the dialog that resetPObjectTree opened around pObjectPanel.
     */
    private void closeBtnActionPerformed(java.awt.event.ActionEvent evt) {
        JDialogTool.hideJDialog(pObjectPanel);
    }

    private void rolesTreeMouseClicked(java.awt.event.MouseEvent evt) {
        // Only double clicks count here; single selections go through the tree selection listener
        // added in initListener.
        if (evt.getClickCount() > 1) {
            TreePath path = rolesTree.getSelectionPath();
            if (path == null) {
                return;
            }
            SelectableTreeNode<MRPTreeNode> node = (SelectableTreeNode<MRPTreeNode>) path.getLastPathComponent();
            curSelectedNode = node;
            // Only role nodes with a non-empty object list reach recheckNode and the dialog.
            if (clonePObjectRelSet != null) {
                List<USMSPermissionObject> pobjectList = clonePObjectRelSet.getRolePObjectMap().get(node.getUserObject().getRole());
                if (pobjectList != null && !pobjectList.isEmpty()) {
                    String moduleUid = node.getUserObject().getRole().getModuleUUID();
                    Map map = convertPObjectList2Map(moduleUid, pobjectList);
                    pobjectMapCache.put(moduleUid, map);
                    recheckNode();
                }
            }
        }

    }

    private void permissionsTreeMouseClicked(java.awt.event.MouseEvent evt) {
        if (evt.getClickCount() > 1) {
            TreePath path = permissionsTree.getSelectionPath();
            if (path == null) {
                return;
            }

            SelectableTreeNode<MRPTreeNode> node = (SelectableTreeNode<MRPTreeNode>) path.getLastPathComponent();
            curSelectedNode = node;
            if (clonePObjectRelSet != null) {
                // Looks up objects in curUser's own permission-object set, while the selection
                // listener for this tree reads clonePObjectRelSet.
                List<USMSPermissionObject> pobjectList = curUser.getPermissionObjectSet().getPermissionPObjectMap().get(node.getUserObject().getPermission());
                if (pobjectList != null && !pobjectList.isEmpty()) {
                    String moduleUid = node.getUserObject().getPermission().getModuleUid();
                    Map map = convertPObjectList2Map(moduleUid, pobjectList);
                    pobjectMapCache.put(moduleUid, map);
                    recheckNode();
                }
            }
        }

    }
    /**
     * Initialised with the instance fields, before the constructor body, so it already exists when
     * initListener registers it.
     */
    private AbstractAgentListener<List<USMSModuleWrapper>> queryModuleWrapperLis = new AbstractAgentListener<List<USMSModuleWrapper>>() {

        public void onStart() {
            cardPanel.show("WAIT");
        }

        public void onSucceed(List<USMSModuleWrapper> t) {
            modules = t;
            // curUser is non-null here because init only starts the module query for a non-null
            // user.
            getDetailUserByIdAgent.startQuery(curUser.getId());

        }

        public void onFailed(int errCode, String errMsg) {
            // The failure panel keeps whatever text it had, since only the user query listener
            // sets it.
            cardPanel.show("FAILED");
        }
    };
    private AbstractAgentListener<USMSUser> getUserByUserIdLis = new AbstractAgentListener<USMSUser>() {

        public void onStart() {
            cardPanel.show("WAIT");
        }

        public void onSucceed(USMSUser user) {
            // Replaces the passed-in user with the full details so the click handlers read the
            // loaded sets.
            curUser = user;
            setUserInfo(user);
            cardPanel.show("CONTENT");
        }

        public void onFailed(int errCode, String errMsg) {
            failureInfoPanel1.setFailedInfo(errMsg, errCode);
            cardPanel.show("FAILED");
        }
    };

    /**
     * Creates both agents, attaches the listeners above, and adds the single-selection handlers to
     * the two trees.
     */
    private void initListener() {
        // Starts on the content card with empty trees.
        cardPanel.show("CONTENT");
        queryModuleWrapperAgent = new QueryModuleWrapperAgent();
        queryModuleWrapperAgent.addListener(queryModuleWrapperLis);

        getDetailUserByIdAgent = new QueryDetailUserByIdAgent();
        getDetailUserByIdAgent.addListener(getUserByUserIdLis);

        rolesTree.addTreeSelectionListener(new TreeSelectionListener() {

            // Fires when the selection changes and repeats the lookup of the role double-click
            // handler.
            public void valueChanged(TreeSelectionEvent e) {
                TreePath path = rolesTree.getSelectionPath();
                if (path == null) {
                    return;
                }
                SelectableTreeNode<MRPTreeNode> node = (SelectableTreeNode<MRPTreeNode>) path.getLastPathComponent();
                curSelectedNode = node;
                if (clonePObjectRelSet != null) {
                    List<USMSPermissionObject> pobjectList = clonePObjectRelSet.getRolePObjectMap().get(node.getUserObject().getRole());
                    if (pobjectList != null && !pobjectList.isEmpty()) {
                        String moduleUid = node.getUserObject().getRole().getModuleUUID();
                        Map map = convertPObjectList2Map(moduleUid, pobjectList);
                        pobjectMapCache.put(moduleUid, map);
                        recheckNode();
                    }
                }

            }
        });
        permissionsTree.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent e) {
                TreePath path = permissionsTree.getSelectionPath();
                if (path == null) {
                    return;
                }

                SelectableTreeNode<MRPTreeNode> node = (SelectableTreeNode<MRPTreeNode>) path.getLastPathComponent();
                curSelectedNode = node;
                if (clonePObjectRelSet != null) {
                    // Unlike the double-click handler, this reads the permission objects from the
                    // copied relation set.
                    List<USMSPermissionObject> pobjectList = clonePObjectRelSet.getPermissionPObjectMap().get(node.getUserObject().getPermission());
                    if (pobjectList != null && !pobjectList.isEmpty()) {
                        String moduleUid = node.getUserObject().getPermission().getModuleUid();
                        Map map = convertPObjectList2Map(moduleUid, pobjectList);
                        pobjectMapCache.put(moduleUid, map);
                        recheckNode();
                    }
                }

            }
        });

    }

    /**
     * Groups the objects by reference type name, keeping list order. Example: a (type X), b (type
     * Y), c (type X) gives X to [a, c] and Y to [b].
     */
    private Map<String, List<USMSPermissionObject>> convertPObjectList2Map(String moduleUid, List<USMSPermissionObject> pobjectList) {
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
     * Works out the module and the objects of the selected node, points the object renderer at
     * that permission or role, then rebuilds the dialog tree.
     */
    private void recheckNode() {
        String type = curSelectedNode.getNodeTypeName();
        curSelectedNodeModuleUid = null;
        List<USMSPermissionObject> selectedPermissionObject = null;
        // Type names are those set in setUserInfo; root and module nodes match neither branch.
        if ("ptnt_permission".equals(type)) {
            USMSPermission p = curSelectedNode.getUserObject().getPermission();
            renerder4pobjectTree.setPermission(p);
            curSelectedNodeModuleUid = p.getModuleUid();
            selectedPermissionObject = clonePObjectRelSet.getPermissionPObjectMap().get(p);
        } else if ("ptnt_role".equals(type)) {
            USMSRole r = curSelectedNode.getUserObject().getRole();
            renerder4pobjectTree.setRole(r);
            curSelectedNodeModuleUid = r.getModuleUUID();
            selectedPermissionObject = clonePObjectRelSet.getRolePObjectMap().get(r);
        }
        // Non-null only for a permission or role node, so the dialog is rebuilt only for those.
        if (curSelectedNodeModuleUid != null) {
            resetPObjectTree(selectedPermissionObject);

        }

    }

    /**
     * 获取当前选中的所有permission
     */
    public List<USMSPermission> getSelectedPermissions() {
        // Returns checked permission leaves only, because module and root nodes are filtered out
        // by type.
        List<USMSPermission> permissions = new ArrayList<USMSPermission>();
        for (SelectableTreeNode<MRPTreeNode> node : getPerssionSelectedNodes()) {
            MRPTreeNode n = node.getUserObject();
            if ("ptnt_permission".equals(n.getType())) {
                permissions.add(n.getPermission());
            }
        }
        return permissions;
    }

    /**
     * 获取当前选中的所有role
     */
    public List<USMSRole> getSelectedRoles() {
        // Same filtering for the role tree, keeping only checked role leaves.
        List<USMSRole> roles = new ArrayList<USMSRole>();
        for (SelectableTreeNode<MRPTreeNode> node : getRoleSelectedNodes()) {
            MRPTreeNode n = node.getUserObject();
            if ("ptnt_role".equals(n.getType())) {
                roles.add(n.getRole());
            }
        }
        return roles;
    }

    /**
     * 当前permission tree中checkbox被选中的节点
     */
    public List<SelectableTreeNode<MRPTreeNode>> getPerssionSelectedNodes() {
        // Uses the model of the current user's permission tree; empty when there is none.
        if (perssionTreeModel == null) {
            return new ArrayList<SelectableTreeNode<MRPTreeNode>>();
        }
        return perssionTreeModel.getSelectedNodes(true);
    }

    /**
     * 当前role tree中checkbox被选中的节点
     */
    public List<SelectableTreeNode<MRPTreeNode>> getRoleSelectedNodes() {
        // Uses the model of the current user's role tree; empty when there is none.
        if (roleTreeModel == null) {
            return new ArrayList<SelectableTreeNode<MRPTreeNode>>();
        }
        return roleTreeModel.getSelectedNodes(true);
    }

    /**
     * 重新设置对象树，并在对话框中显示
     * @param selectedPObjects
     */
    private void resetPObjectTree(List<USMSPermissionObject> selectedPObjects) {
        // Reads the grouping the selection handler just stored for this module; with no entry
        // nothing is shown.
        Map map = pobjectMapCache.get(curSelectedNodeModuleUid);
        if (map != null) {
            // The map and selected objects must be set before refreshTree, and expansion comes
            // after it, because the refresh builds the nodes that expandAll walks.
            pobjectTree.setPobjectMap(map);
            pobjectTree.setSelectedPObject(selectedPObjects);
            pobjectTree.refreshTree();
            nActionPane1.getMsgLabel().setText("查询客体成功");
            //将所有节点展开
            expandAll(pobjectTree.getTree(), new TreePath(pobjectTree.getTree().getModel().getRoot()), true);

            isShowPObject = true;
            // Opens pObjectPanel in a dialog over this panel at 634 by 388 pixels; the close
            // button hides it again.
            JDialogTool.showJDialog(this, pObjectPanel, "查看客体", 634, 388);
        }
    }
    /**
     * Components built in initComponents.
     */
    private javax.swing.JButton closeBtn;
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private com.mitavio.ui.NActionPane nActionPane1;
    private javax.swing.JPanel pObjectPanel;
    private javax.swing.JTree permissionsTree;
    private javax.swing.JTree rolesTree;
    private com.mitavio.ui.WaitingPanel waitingPanel1;
}
