/*
 * A card-layout panel that shows either a checkbox tree of modules or an info card when the
 * current user may authorize none of them. Under each module the tree holds a role branch and a
 * permission branch of groups and permissions, and each branch appears only if it has content.
 * Callers set the module wrappers and the roles and permissions to pre-check, then call
 * refreshTree. getSelectedRoles and getSelectedPermissions filter the model's checked nodes by
 * user-object type. The type name strings on the nodes also key the icons registered in
 * resetIcons.
 */
package com.mitavio.usm.client.ui.module.mgmt;

import com.mitavio.ui.FailureInfoPanel;
import com.mitavio.ui.TristateCheckBox;
import com.mitavio.ui.tree.SelectableTree;
import com.mitavio.ui.tree.SelectableTreeModel;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.tree.SelectableTreeRenderer;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.UsmsClientContext;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.common.USMSModuleWrapper;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class PermissionAndRoleTree extends javax.swing.JPanel {

	private javax.swing.JScrollPane jScrollPane1;
	private com.mitavio.ui.tree.SelectableTree selectableTree1;

	private SelectableTreeNode<MRPTreeNode> root = null;

	private SelectableTreeModel<MRPTreeNode> treeModel = null;
	private List<USMSModuleWrapper> modules = null;
	private List<USMSPermission> selectedPermissions = null;
	private List<USMSRole> selectedRoles = null;
	private FailureInfoPanel noauthInfoP;
	private CardLayoutWrapper card = null;

	/** Creates new form PermissionAndRoleTree */
	public PermissionAndRoleTree() {
		// initUI must run after initComponents, because it wraps this panel's layout and edits
		// noauthInfoP; refreshTree needs the card it creates.
		initComponents();

		initUI();
		initModel();
	}

	public SelectableTreeModel<MRPTreeNode> getModel() {
		return treeModel;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		jScrollPane1 = new javax.swing.JScrollPane();
		selectableTree1 = new com.mitavio.ui.tree.SelectableTree();
		noauthInfoP = new com.mitavio.ui.FailureInfoPanel();

		// The card names CONTENT and INFO added below are the ones refreshTree passes to
		// card.show.
		setLayout(new java.awt.CardLayout());

		jScrollPane1.setViewportView(selectableTree1);

		add(jScrollPane1, "CONTENT");

		noauthInfoP.setForeground(new java.awt.Color(153, 153, 153));
		noauthInfoP.setFailedInfo("没有可授权模块");
		noauthInfoP.setInfoForegroundColor(new java.awt.Color(153, 153, 153));
		add(noauthInfoP, "INFO");
	}

	private void initModel() {
		root = new SelectableTreeNode<MRPTreeNode>(new MRPTreeNode(
				NBundle.getString("MRP_Root_Name"), "ptnt_root"));
		root.setNodeTypeName("ptnt_root");
		treeModel = new SelectableTreeModel<MRPTreeNode>(root);
		selectableTree1.setModel(treeModel);
		resetIcons();
	}

	public void resetIcons() {
		SelectableTreeRenderer render = (SelectableTreeRenderer) selectableTree1
				.getCellRenderer();
		render.getIconMap().addIconMapping(
				"ptnt_permission_default_group",
				new ImageIcon(getClass()
						.getResource("/com/mitavio/usm/client/res/tree-permission-default-group.png")));
		render.getIconMap().addIconMapping(
				"ptnt_module",
				new ImageIcon(getClass()
						.getResource("/com/mitavio/usm/client/res/tree-module.png")));
		render.getIconMap().addIconMapping(
				"ptnt_permission_root",
				new ImageIcon(getClass()
						.getResource("/com/mitavio/usm/client/res/tree-permission-root.png")));
		render.getIconMap().addIconMapping(
				"ptnt_role_root",
				new ImageIcon(getClass()
						.getResource("/com/mitavio/usm/client/res/tree-role-root.png")));
		render.getIconMap().addIconMapping(
				"ptnt_role",
				new ImageIcon(getClass()
						.getResource("/com/mitavio/usm/client/res/tree-role.png")));
		render.getIconMap().addIconMapping(
				"ptnt_permission_group",
				new ImageIcon(getClass()
						.getResource("/com/mitavio/usm/client/res/tree-permission-group.png")));
		render.getIconMap().addIconMapping(
				"ptnt_permission",
				new ImageIcon(getClass()
						.getResource("/com/mitavio/usm/client/res/tree-permission.png")));
	}

	public SelectableTree getTree() {
		return selectableTree1;
	}

	/**
	 * Returns true when there are no keys or every list is empty: {g1: [], g2: []} gives true,
	 * while {g1: [], g2: [p]} gives false. The map and each of its lists must be non-null.
	 */
	private boolean isMapEmpty(Map<String, List<USMSPermission>> m) {
		if (m.isEmpty())
			return true;
		for (String key : m.keySet()) {
			List<USMSPermission> l = m.get(key);
			if (!l.isEmpty())
				return false;
		}
		return true;
	}

	public void refreshTree() {
		root.removeAllChildren();
		// With no modules the root is emptied, but the visible card is left as it was.
		if (modules == null) {
			treeModel.setRoot(root);
			return;
		}

		boolean hasNode = false;
		for (USMSModuleWrapper module : modules) {
			//判断当前用户是否有该模块对象的auth权限
			USMSUser user = UsmsClientContext.getCurrUser();
			// Skips any module the current user lacks the auth permission object for, matched by
			// module class simple name and module id.
			if (!user.hasPermissionObject("usms", "auth", USMSModule.class
					.getSimpleName(), module.getModule().getId()))
				continue;
			// Set before the emptiness check below, so the INFO card shows only when no module
			// passes the auth check. For example, one authorized module with no roles and no
			// permissions adds no node, yet CONTENT is still shown.
			hasNode = true;

			// A module with neither roles nor permissions gets no node at all.
			if (module.getRoleList().isEmpty()
					&& isMapEmpty(module.getPermissionMap()))
				continue;
			SelectableTreeNode<MRPTreeNode> nodeModule = new SelectableTreeNode<MRPTreeNode>(
					new MRPTreeNode(module.getModule()));
			nodeModule.setNodeTypeName("ptnt_module");
			root.add(nodeModule);

			if (!module.getRoleList().isEmpty()) {
				SelectableTreeNode<MRPTreeNode> nodeRoleRoot = new SelectableTreeNode<MRPTreeNode>(
						new MRPTreeNode(NBundle.getString("MRP_Role_Root_Name"),
								"ptnt_role_root"));
				nodeRoleRoot
						.setNodeTypeName("ptnt_role_root");
				nodeModule.add(nodeRoleRoot);

				for (USMSRole role : module.getRoleList()) {
					SelectableTreeNode<MRPTreeNode> nodeRole = new SelectableTreeNode<MRPTreeNode>(
							new MRPTreeNode(role));
					nodeRole.setNodeTypeName("ptnt_role");
					nodeRoleRoot.add(nodeRole);
					// Pre-check matching uses the roles' equals.
					if (selectedRoles != null && selectedRoles.contains(role))
						nodeRole.setState(TristateCheckBox.State.CHECKED);
				}
			}

			if (!isMapEmpty(module.getPermissionMap())) {
				SelectableTreeNode<MRPTreeNode> nodePermissionRoot = new SelectableTreeNode<MRPTreeNode>(
						new MRPTreeNode(NBundle
								.getString("MRP_Permission_Root_Name"),
								"ptnt_permission_root"));
				nodePermissionRoot
						.setNodeTypeName("ptnt_permission_root");
				nodeModule.add(nodePermissionRoot);

				// Group nodes follow getPgroup order, and groups whose permission list is empty
				// get no node.
				for (USMSPermissionGroup pgroup : module.getPgroup()) {
					if (module.getPermissionMap().get(pgroup.getId()).isEmpty())
						continue;
					SelectableTreeNode<MRPTreeNode> nodepg = new SelectableTreeNode<MRPTreeNode>(
							new MRPTreeNode(pgroup));
					// sys_default groups get their own node type, and so their own icon.
					if ("sys_default".equals(pgroup.getGroupType()))
						nodepg
								.setNodeTypeName("ptnt_permission_default_group");
					else
						nodepg
								.setNodeTypeName("ptnt_permission_group");
					nodePermissionRoot.add(nodepg);

					if (module.getPermissionMap() == null)
						continue;

					List<USMSPermission> pList = module.getPermissionMap().get(
							pgroup.getId());
					if (pList != null) {
						for (USMSPermission p : pList) {

							SelectableTreeNode<MRPTreeNode> nodep = new SelectableTreeNode<MRPTreeNode>(
									new MRPTreeNode(p));
							nodep.setNodeTypeName("ptnt_permission");
							nodepg.add(nodep);

							// Pre-check matching uses the permissions' equals.
							if (selectedPermissions != null
									&& selectedPermissions.contains(p))
								nodep.setState(TristateCheckBox.State.CHECKED);
						}
					}
				}
			}

		}
		// Chooses the card before the model is set, using the hasNode flag worked out in the loop.
		if (hasNode)
			card.show("CONTENT");
		else
			card.show("INFO");

		treeModel.setRoot(root);
		// Runs after setRoot so the expansion applies to the rebuilt nodes.
		selectableTree1.expandAll();
	}

	public List<SelectableTreeNode<MRPTreeNode>> getSelectedNodes() {
		return treeModel.getSelectedNodes(true);
	}

	public List<USMSModuleWrapper> getModules() {
		return modules;
	}

	public void setModules(List<USMSModuleWrapper> modules) {
		this.modules = modules;
	}

	public void setSelectedPermissions(List<USMSPermission> selectedPermission) {
		this.selectedPermissions = selectedPermission;
	}

	public void setSelectedRoles(List<USMSRole> selectedRole) {
		this.selectedRoles = selectedRole;
	}

	public List<USMSPermission> getSelectedPermissions() {
		List<USMSPermission> permissions = new ArrayList<USMSPermission>();
		// Keeps only nodes whose user object reports type ptnt_permission; checked modules, groups
		// and branch roots are skipped.
		for (SelectableTreeNode<MRPTreeNode> node : getSelectedNodes()) {
			MRPTreeNode n = (MRPTreeNode) node.getUserObject();
			if ("ptnt_permission".equals(n.getType()))
				permissions.add(n.getPermission());
		}
		return permissions;
	}

	public List<USMSRole> getSelectedRoles() {
		List<USMSRole> roles = new ArrayList<USMSRole>();
		// Same filter as getSelectedPermissions, keyed on ptnt_role.
		for (SelectableTreeNode<MRPTreeNode> node : getSelectedNodes()) {
			MRPTreeNode n = (MRPTreeNode) node.getUserObject();
			if ("ptnt_role".equals(n.getType()))
				roles.add(n.getRole());
		}
		return roles;
	}

	private void initUI() {
		// Wraps this panel's CardLayout, set in initComponents, so refreshTree can switch cards by
		// name.
		card = new CardLayoutWrapper(this);

		noauthInfoP.getInfoLabel().setIcon(null);
		noauthInfoP.setInfoFont(new java.awt.Font("黑体", 1, 21));
	}

	/**
	 * Expands or collapses only the direct children of the node at the end of parent; deeper
	 * descendants are not visited.
	 */
	public void expandAll(JTree tree, TreePath parent, boolean expand) {
		// Traverse children
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node.getChildCount() > 0) {
			for (Enumeration e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				if (expand)
					tree.expandPath(path);
				else
					tree.collapsePath(path);
			}
		}
	}

}
