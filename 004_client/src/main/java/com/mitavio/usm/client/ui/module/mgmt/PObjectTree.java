/*
 * A Swing panel showing a checkbox tree of permission objects grouped by type name: under one root
 * sits a node for each map key, and under it a leaf for each permission object in that key's list.
 * Callers set pobjectMap and, optionally, the objects to pre-check, then call refreshTree to
 * rebuild the nodes. getSelectedPObject later reads the checked leaves back out of the model. Each
 * node carries a PObjectTreeNode as its user object and a node type name, and the renderer picks
 * the node's icon by that type name.
 */
package com.mitavio.usm.client.ui.module.mgmt;

import com.mitavio.ui.TristateCheckBox;
import com.mitavio.ui.tree.SelectableTree;
import com.mitavio.ui.tree.SelectableTreeModel;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.tree.SelectableTreeRenderer;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.model.USMSPermissionObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;

public class PObjectTree extends JPanel {

	private javax.swing.JScrollPane jScrollPane1;
	private com.mitavio.ui.tree.SelectableTree selectableTree1;
	/**
	 * Created once and reused: refreshTree clears its children instead of making a new root.
	 */
	private SelectableTreeNode<PObjectTreeNode> root = null;

	private SelectableTreeModel<PObjectTreeNode> treeModel = null;
	/**
	 * Each key becomes a group node, and its list becomes that group's leaves; a null map leaves
	 * the root with no children.
	 */
	private Map<String, List<USMSPermissionObject>> pobjectMap = null;
	/**
	 * Read only by refreshTree to pre-check leaves; getSelectedPObject reads checked nodes from
	 * the model instead of this field.
	 */
	private List<USMSPermissionObject> selectedPObject = null;

	/** Creates new form PObjectTree */
	public PObjectTree() {
		// initComponents must run first, because initModel installs the model on the tree it
		// creates.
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

		jScrollPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,
				0, 0, 0));

		jScrollPane1.setViewportView(selectableTree1);

		add(jScrollPane1, java.awt.BorderLayout.CENTER);
	}

	private void initModel() {
		root = new SelectableTreeNode<PObjectTreeNode>(new PObjectTreeNode(
				NBundle.getString("MRP_Root_Name"),
				PObjectTreeNode.NODE_TYPE_ROOT));
		// The renderer maps icons by this type name, not by the user object's type.
		root.setNodeTypeName(PObjectTreeNode.NODE_TYPE_ROOT);
		treeModel = new SelectableTreeModel<PObjectTreeNode>(root);
		selectableTree1.setModel(treeModel);
		resetIcon();
	}

	public void resetIcon() {
		// The cast throws ClassCastException if the tree's renderer is not a
		// SelectableTreeRenderer.
		SelectableTreeRenderer render = (SelectableTreeRenderer) selectableTree1.getCellRenderer();
		render.getIconMap().addIconMapping(PObjectTreeNode.NODE_TYPE_POBJECT,
				new ImageIcon(getClass()
						.getResource("/com/mitavio/usm/client/res/pobject-tree-16.png")));
		render.getIconMap().addIconMapping(PObjectTreeNode.NODE_TYPE_POBJECT_TYPE_NAME,
				new ImageIcon(getClass()
						.getResource("/com/mitavio/usm/client/res/pobject-tree-category.png")));
	}
	public Map<String, List<USMSPermissionObject>> getPobjectMap() {
		return pobjectMap;
	}

	public void setPobjectMap(
			Map<String, List<USMSPermissionObject>> pobjectMap) {
		this.pobjectMap = pobjectMap;
	}

	public List<USMSPermissionObject> getSelectedPObject() {
		// Builds a new list on each call, so changing it does not touch the tree.
		List<USMSPermissionObject> pobjects = new ArrayList<USMSPermissionObject>();
		for (SelectableTreeNode<PObjectTreeNode> node : getSelectedNodes()) {
			PObjectTreeNode n = (PObjectTreeNode) node.getUserObject();
			// Only leaf-type nodes are kept, so a checked group or root node adds nothing itself.
			if (PObjectTreeNode.NODE_TYPE_POBJECT.equals(n.getType()))
				pobjects.add(n.getPobject());
		}
		return pobjects;
	}

	public void setSelectedPObject(List<USMSPermissionObject> selectedPObject) {
		this.selectedPObject = selectedPObject;
	}

	public void refreshTree() {
		root.removeAllChildren();
		root.setNodeTypeName(PObjectTreeNode.NODE_TYPE_ROOT);
		// Resetting the reused root stops an earlier check state from carrying into the rebuilt
		// tree.
		root.setState(TristateCheckBox.State.UNCHECKED);
		if (pobjectMap == null) {
			// setRoot is still called so the view drops the children removed above.
			treeModel.setRoot(root);
			return;
		}

		// Group nodes follow the map's key iteration order.
		for (String typeName : pobjectMap.keySet()) {
			SelectableTreeNode<PObjectTreeNode> nodetn = new SelectableTreeNode<PObjectTreeNode>(
					new PObjectTreeNode(typeName));
			nodetn.setNodeTypeName(PObjectTreeNode.NODE_TYPE_POBJECT_TYPE_NAME);
			root.add(nodetn);
			List<USMSPermissionObject> pList = pobjectMap.get(typeName);
			// A key with a null list still gets a group node, just with no leaves.
			if (pList != null) {
				for (USMSPermissionObject p : pList) {
					SelectableTreeNode<PObjectTreeNode> nodepo = new SelectableTreeNode<PObjectTreeNode>(
							new PObjectTreeNode(p));
					nodepo.setNodeTypeName(PObjectTreeNode.NODE_TYPE_POBJECT);
					nodetn.add(nodepo);
					// Matching uses the objects' equals, so an equal but different instance is
					// still pre-checked.
					if (selectedPObject != null && selectedPObject.contains(p))
						nodepo.setState(TristateCheckBox.State.CHECKED);
				}
			}
		}

		treeModel.setRoot(root);
	}

	public List<SelectableTreeNode<PObjectTreeNode>> getSelectedNodes() {
		return treeModel.getSelectedNodes(true);
	}

	public JTree getTree() {
		return selectableTree1;
	}

	public SelectableTree getSelectableTree1() {
		return selectableTree1;
	}

	private void initUI() {

	}
}
