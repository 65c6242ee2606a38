/*
 * A panel with a checkbox tree of permission groups directly under the root and their permissions
 * as leaves, with no module level. Callers set the group list, a map from group id to its
 * permissions, and the permissions to pre-check, then call refreshTree to rebuild. main builds a
 * small demo window with two groups and no permission map, so only the group nodes appear.
 */
package com.mitavio.usm.client.ui.module.mgmt;

import com.mitavio.ui.TristateCheckBox;
import com.mitavio.ui.tree.SelectableTreeModel;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class PermissionTree extends javax.swing.JPanel {

	private javax.swing.JScrollPane jScrollPane1;
	private com.mitavio.ui.tree.SelectableTree selectableTree1;
	private SelectableTreeNode<MRPTreeNode> root = null;

	private SelectableTreeModel<MRPTreeNode> treeModel = null;
	private List<USMSPermissionGroup> pgroupList = null;
	/**
	 * Keyed by group id; a null map leaves every group node without leaves.
	 */
	private Map<String, List<USMSPermission>> permissionMap = null;
	/**
	 * Used by refreshTree to pre-check leaves; the user's later checks are read through
	 * getSelectedNodes, not from this list.
	 */
	private List<USMSPermission> selectedPermission = null;

	/** Creates new form PermissionTree */
	public PermissionTree() {
		initComponents();
		initModel();
		initUI();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		jScrollPane1 = new javax.swing.JScrollPane();
		selectableTree1 = new com.mitavio.ui.tree.SelectableTree();

		setLayout(new java.awt.BorderLayout());


		// JTree toggles a node when the click count equals this value; a click count is never 0,
		// so clicking a row does not expand or collapse it.
		selectableTree1.setToggleClickCount(0);
		jScrollPane1.setViewportView(selectableTree1);

		add(jScrollPane1, java.awt.BorderLayout.CENTER);
	}

	private void initModel() {
		root = new SelectableTreeNode<MRPTreeNode>(new MRPTreeNode(NBundle
				.getString("MRP_Root_Name"), "ptnt_root"));
		root.setNodeTypeName("ptnt_root");
		treeModel = new SelectableTreeModel<MRPTreeNode>(root);
		selectableTree1.setModel(treeModel);
		// Registers icons through the tree's own renderer getter rather than by casting
		// getCellRenderer.
		selectableTree1.getMyRenderer().getIconMap().addIconMapping("ptnt_permission_group",
				new ImageIcon(getClass()
						.getResource("/com/mitavio/usm/client/res/tree-permission-group.png")));
		selectableTree1.getMyRenderer().getIconMap().addIconMapping("ptnt_permission_default_group",
				new ImageIcon(getClass()
						.getResource("/com/mitavio/usm/client/res/tree-permission-default-group.png")));
		selectableTree1.getMyRenderer().getIconMap().addIconMapping("ptnt_permission",
				new ImageIcon(getClass()
						.getResource("/com/mitavio/usm/client/res/tree-permission.png")));
	}

	public void refreshTree() {
		root.removeAllChildren();
		// With no groups the root is emptied and shown with no children.
		if (pgroupList == null) {
			treeModel.setRoot(root);
			return;
		}

		for (USMSPermissionGroup pgroup : pgroupList) {
			SelectableTreeNode<MRPTreeNode> nodepg = new SelectableTreeNode<MRPTreeNode>(new MRPTreeNode(pgroup));
			// sys_default groups get a separate type name and so a separate icon.
			if ("sys_default".equals(pgroup.getGroupType())) {
				nodepg.setNodeTypeName("ptnt_permission_default_group");
			} else {
				nodepg.setNodeTypeName("ptnt_permission_group");
			}
			root.add(nodepg);
			// A group node is still added before this check, so a null map leaves groups that are
			// present but empty.
			if (permissionMap == null) continue;
			// A group id missing from the map returns null, and that group gets no leaves.
			List<USMSPermission> pList = permissionMap.get(pgroup.getId());
			if (pList != null) {
				for (USMSPermission p : pList) {
					SelectableTreeNode<MRPTreeNode> nodep = new SelectableTreeNode<MRPTreeNode>(new MRPTreeNode(p));
					nodep.setNodeTypeName("ptnt_permission");
					nodepg.add(nodep);
					// Matching uses the permissions' equals, so an equal copy is pre-checked too.
					if (selectedPermission != null && selectedPermission.contains(p)) {
						nodep.setState(TristateCheckBox.State.CHECKED);
					}
				}
			}
		}

		// setRoot runs after all children are built so the view picks up the new structure.
		treeModel.setRoot(root);
	}

	public List<SelectableTreeNode<MRPTreeNode>> getSelectedNodes() {
		return treeModel.getSelectedNodes(true);
	}

	
	public Map<String, List<USMSPermission>> getPermissionMap() {
		return permissionMap;
	}

	public void setPermissionMap(Map<String, List<USMSPermission>> permissionMap) {
		this.permissionMap = permissionMap;
	}

	public List<USMSPermissionGroup> getPgroupList() {
		return pgroupList;
	}

	

	/**
	 * Returns the list given to the setter, not what is checked in the tree now.
	 */
	public List<USMSPermission> getSelectedPermission() {
		return selectedPermission;
	}

	public void setSelectedPermission(List<USMSPermission> selectedPermission) {
		this.selectedPermission = selectedPermission;
	}

	public void setPgroupList(List<USMSPermissionGroup> pgroupList) {
		this.pgroupList = pgroupList;
	}

	private void initUI() {

	}

	/**
	 * Opens a standalone window with two groups and no permission map, so the tree shows the root
	 * and two empty group nodes.
	 */
	public static void main(String[] args) {
		PermissionTree pt = new PermissionTree();
		List<USMSPermissionGroup> pgList = new ArrayList<USMSPermissionGroup>();
		USMSPermissionGroup pg1 = new USMSPermissionGroup();
		pg1.setId("fdaf");
		pg1.setName("1");
		USMSPermissionGroup pg2 = new USMSPermissionGroup();
		pg2.setId("fda11f");
		pg2.setName("2");
		
		pgList.add(pg1);
		pgList.add(pg2);
		pt.setPgroupList(pgList);
		// Must follow setPgroupList; refreshTree reads the group list only when it runs.
		pt.refreshTree();
		JFrame jf = new JFrame();
		jf.setLayout(new BorderLayout());
		jf.add(pt, BorderLayout.CENTER);
		jf.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		jf.pack();
		jf.setVisible(true);
	}

}
