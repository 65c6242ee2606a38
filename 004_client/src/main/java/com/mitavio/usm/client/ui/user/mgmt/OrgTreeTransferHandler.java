/*
 * Moves organization nodes inside a JTree by drag and drop, and changes the tree model only after
 * an asynchronous update agent reports back. createTransferable keeps the top-most selected nodes
 * as the originals and packages deep copies of them. canImport refuses drops onto a selected row
 * or into a source's own subtree, and importData only records the drop parent and index.
 * exportDone then builds cloned organization records with a new parent, level and sort orders, and
 * starts the agent. The listener marks the originals as committing; on success it inserts the
 * copies and removes the originals, and on failure it restores their status.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.module.mgmt.agent.UpdateOrgsAgent;
import com.mitavio.usm.model.USMSOrganization;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.beanutils.BeanUtils;

public class OrgTreeTransferHandler extends TransferHandler {

	/**
	 * The only flavor the transferable accepts; it is built from the wrapper class, so the
	 * transfer never leaves this handler.
	 */
	private DataFlavor nodesFlavor;

	private DataFlavor[] flavors = new DataFlavor[1];

	/**
	 * Top-most originals captured in createTransferable; the listener flags them as committing and
	 * removes them from the model after success.
	 */
	private SelectableTreeNode<UsmsOrgWrap4TreeUI>[] nodesToRemove;

	/**
	 * Copies read back in exportDone; the success handler inserts these.
	 */
	private SelectableTreeNode<UsmsOrgWrap4TreeUI>[] nodesDroped;

	/**
	 * Drop parent recorded by importData; together with targetChildIdx it fixes where exportDone
	 * numbers the nodes and where the success handler inserts them.
	 */
	private SelectableTreeNode<UsmsOrgWrap4TreeUI> targetParent = null;

	private SelectableTreeNode<UsmsOrgWrap4TreeUI> target = null;

	/**
	 * A value of -1 means the drop landed on the parent itself, so inserts go after its last
	 * child.
	 */
	private int targetChildIdx;

	/**
	 * Captured in importData; every listener callback reads it, so a drop must be imported before
	 * the agent reports.
	 */
	private JTree jtree = null;

	private UpdateOrgsAgent updateOrgsAgent = null;

	public OrgTreeTransferHandler() {
		nodesFlavor = new DataFlavor(UsmsOrgWrap4TreeUI.class,
				UsmsOrgWrap4TreeUI.class.getName());
		flavors[0] = nodesFlavor;

		// One agent and one listener per handler, reused by every move.
		updateOrgsAgent = new UpdateOrgsAgent();
		updateOrgsAgent.addListener(this.updateOrgsAgentLis);
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport support) {
		if (!support.isDrop()) {
			return false;
		}

		// This is set before the flavor check, so the drop line is shown even when the drop is
		// then refused.
		support.setShowDropLocation(true);
		if (!support.isDataFlavorSupported(nodesFlavor)) {
			return false;
		}

		JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
		JTree tree = (JTree) support.getComponent();
		int dropRow = tree.getRowForPath(dl.getPath());

		int[] selRows = tree.getSelectionRows();

		TreePath dest = dl.getPath();
		@SuppressWarnings("unchecked")
		SelectableTreeNode<UsmsOrgWrap4TreeUI> target = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) dest
				.getLastPathComponent();

		List<SelectableTreeNode> selectedNodes = new ArrayList<SelectableTreeNode>();
		for (int selRow : selRows) {
			TreePath path = tree.getPathForRow(selRow);
			@SuppressWarnings("unchecked")
			SelectableTreeNode<UsmsOrgWrap4TreeUI> node = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) path
					.getLastPathComponent();
			selectedNodes.add(node);
		}
		// Sorting by depth puts ancestors before descendants, so the pruning below leaves only the
		// top-most selected nodes.
		Collections.sort(selectedNodes, new TreeNodeLevelComparator());

		Iterator<SelectableTreeNode> iter = selectedNodes.iterator();
		List<SelectableTreeNode> toRemove = new ArrayList<SelectableTreeNode>();
		while (iter.hasNext()) {
			SelectableTreeNode node = iter.next();
			@SuppressWarnings("unchecked")
			Enumeration<SelectableTreeNode> chilren = node
					.postorderEnumeration();
			while (chilren.hasMoreElements()) {
				SelectableTreeNode child = chilren.nextElement();
				if (child == node) {
					continue;
				}
				if (selectedNodes.contains(child)) {
					toRemove.add(child);
				}
			}
		} // end iterator

		for (SelectableTreeNode removeNode : toRemove) {
			selectedNodes.remove(removeNode);
		}

		// Refuses when the drop row equals any selected row, so a node can't be dropped on itself.
		for (int i = 0; i < selRows.length; i++) {
			if (selRows[i] == dropRow) { // cannot drag itself to
				// itself
				return false;
			}
		} // end for

		iter = selectedNodes.iterator();
		while (iter.hasNext()) {
			SelectableTreeNode sourceNode = iter.next();
			// Refuses when a source counts as an ancestor of the target, which stops a node from
			// being moved into its own subtree.
			if (target.isNodeAncestor(sourceNode)) { // cannot drag an ancestor
				// node to any of its
				// descendants.
				return false;
			}
		}

		boolean allIsChild = true;
		iter = selectedNodes.iterator();
		while (iter.hasNext()) {
			SelectableTreeNode sourceNode = iter.next();
			if (!target.isNodeChild(sourceNode)) {
				allIsChild = false;
			}
		}

		int idx = dl.getChildIndex();
		// Refuses a drop onto a parent that already holds every source, because nothing would
		// change; dropping between its children is still allowed, so it can reorder. For example,
		// with B under A, dropping B on A is refused, but dropping it at child index 2 of A is
		// accepted.
		if (allIsChild && idx == -1) {
			return false;
		}

		return true;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		JTree tree = (JTree) c;
		TreePath[] paths = tree.getSelectionPaths();

		List<SelectableTreeNode<UsmsOrgWrap4TreeUI>> copies = new ArrayList<SelectableTreeNode<UsmsOrgWrap4TreeUI>>();

		List<SelectableTreeNode> nodes = new ArrayList<SelectableTreeNode>();
		for (TreePath path : paths) {
			nodes.add((SelectableTreeNode) path.getLastPathComponent());
		}
		Collections.sort(nodes, new TreeNodeLevelComparator());

		Iterator<SelectableTreeNode> iter = nodes.iterator();
		List<SelectableTreeNode> toRemove = new ArrayList<SelectableTreeNode>();
		while (iter.hasNext()) {
			SelectableTreeNode node = iter.next();
			// descendants of an already copied node travel with that copy
			if (toRemove.contains(node)) {
				continue;
			}
			// A deep copy, so the transferable carries a detached subtree while the originals stay
			// in place until the server confirms the move.
			copies.add(copyWithChilren(node));

			@SuppressWarnings("unchecked")
			Enumeration<SelectableTreeNode> chilren = node
					.postorderEnumeration();
			while (chilren.hasMoreElements()) {
				SelectableTreeNode child = chilren.nextElement();
				if (child == node) {
					continue;
				}
				if (nodes.contains(child)) {
					toRemove.add(child);
				}
			}
		} // end iterator
		nodes.removeAll(toRemove);

		// This runs before the drop, and exportDone and the listener rely on it.
		nodesToRemove = nodes.toArray(new SelectableTreeNode[nodes.size()]);

		return new NodesTransferable(copies
				.toArray(new SelectableTreeNode[copies.size()]));
	}

	private SelectableTreeNode<UsmsOrgWrap4TreeUI> copy(
			SelectableTreeNode<UsmsOrgWrap4TreeUI> node) {
		return new SelectableTreeNode<UsmsOrgWrap4TreeUI>(node.getUserObject());
	}

	@SuppressWarnings("unchecked")
	private SelectableTreeNode copyWithChilren(SelectableTreeNode node) {
		// builds a new node subtree sharing the original user objects
		SelectableTreeNode cloneNode = new SelectableTreeNode(
				node.getUserObject());
		// Children are copied recursively in their original order, so the copy keeps the same
		// shape.
		Enumeration<SelectableTreeNode> children = node.children();
		while (children.hasMoreElements()) {
			SelectableTreeNode child = children.nextElement();
			cloneNode.add(copyWithChilren(child));
		}
		return cloneNode;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		// Only MOVE is handled; any other action leaves the tree and the server untouched.
		if ((action & MOVE) != MOVE) {
			return;
		}

		SelectableTreeNode<UsmsOrgWrap4TreeUI>[] nodes = null;
		try {
			nodes = (SelectableTreeNode<UsmsOrgWrap4TreeUI>[]) data
					.getTransferData(nodesFlavor);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		nodesDroped = nodes;

		int index = targetChildIdx;
		// An index of -1 becomes one past the last child, which appends the nodes.
		if (targetChildIdx == -1) {
			index = targetParent.getChildCount();
		}

		// Starts at 1 when the parent has no children.
		int sortOrder = 1;

		if (targetParent.getChildCount() > 0) {
			// Given siblings with sort orders 3, 4 and 5, a drop at the end yields 6, 7 and so on,
			// while a drop at index 1 takes that child's order, 4, and counts up from there.
			if (targetChildIdx == -1 || index >= targetParent.getChildCount()) {
				target = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) targetParent
						.getLastChild();
				sortOrder = ((UsmsOrgWrap4TreeUI) target.getUserObject())
						.getOrg().getSortOrder() + 1;
			} else {
				target = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) targetParent
						.getChildAt(index);
				sortOrder = ((UsmsOrgWrap4TreeUI) target.getUserObject())
						.getOrg().getSortOrder();
			}
		}

		List<USMSOrganization> orgs = new ArrayList<USMSOrganization>();
		for (SelectableTreeNode<UsmsOrgWrap4TreeUI> node : nodes) {
			try {
				// The bean is cloned, so the tree's own records are not changed before the server
				// confirms; each clone gets the new parent id, the parent's level plus one, and
				// the next sort order.
				USMSOrganization org = (USMSOrganization) BeanUtils.cloneBean(
						((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg());
				org.setParentOrgId(((UsmsOrgWrap4TreeUI) targetParent
						.getUserObject()).getOrg().getId());
				org.setNodeLevel(((UsmsOrgWrap4TreeUI) targetParent
						.getUserObject()).getOrg().getNodeLevel() + 1);
				org.setSortOrder(sortOrder);
				sortOrder++;
				orgs.add(org);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Asynchronous; the tree model is changed only in the listener callbacks.
		updateOrgsAgent.startUpdateOrgs(orgs);	
	}

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	@Override
	public boolean importData(TransferSupport support) {
		// Only stores the drop location and returns true; nothing moves here, because exportDone
		// and the listener do the work.
		if (!canImport(support)) {
			return false;
		}
		
		
		JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
		targetChildIdx = dl.getChildIndex();
		TreePath targetParentTreePath = dl.getPath();
		jtree = (JTree) support.getComponent();
		targetParent = (SelectableTreeNode<UsmsOrgWrap4TreeUI>) targetParentTreePath
				.getLastPathComponent();

		return true;
	}

	@Override
	public String toString() {
		return getClass().getName();
	}

	/**
	 * Recurses depth-first, so each node's children are expanded or collapsed before the node
	 * itself.
	 */
	public void expandAll(JTree tree, TreePath parent, boolean expand) {
		// Traverse children
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node.getChildCount() > 0) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Enumeration e = node.children();
			while (e.hasMoreElements()) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(tree, path, expand);
			}
		}

		// Expand or collapse this node
		if (expand) {
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}

	/**
	 * Holds the copied subtrees and shares the outer handler's flavor list.
	 */
	public class NodesTransferable implements Transferable {

		SelectableTreeNode[] nodes;

		public NodesTransferable(SelectableTreeNode[] nodes) {
			this.nodes = nodes;
		}

		@Override
		public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			} // end if
			return nodes;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return flavors;
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return nodesFlavor.equals(flavor);
		}
	}

	/**
	 * Orders nodes by ascending depth in the tree.
	 */
	private class TreeNodeLevelComparator implements
			Comparator<SelectableTreeNode> {

		@Override
		public int compare(SelectableTreeNode s1, SelectableTreeNode s2) {
			return s1.getLevel() - s2.getLevel();
		}

	}

	private AbstractAgentListener<List<USMSOrganization>> updateOrgsAgentLis = new AbstractAgentListener<List<USMSOrganization>>() {

		// Disables the tree so that no new drag starts while the update runs; nodeChanged makes
		// the renderer show the committing status.
		public void onStart() {
			jtree.setEnabled(false);

			DefaultTreeModel model= (DefaultTreeModel) jtree.getModel();
			for(int i=0; i<	nodesToRemove.length; i++){
				((UsmsOrgWrap4TreeUI)nodesToRemove[i].getUserObject()).setStatus(UsmsOrgWrap4TreeUI.OrgWrapStatus.COMMITING);
				model.nodeChanged(nodesToRemove[i]);
			}
		};

		@Override
		public void onSucceed(final List<USMSOrganization> t) {
			// Model changes are posted to the Swing event thread.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {

					DefaultTreeModel model= (DefaultTreeModel) jtree.getModel();
					// The same index rule as exportDone, so inserts land where the sort orders
					// were assigned.
					int index = targetChildIdx;
					if (targetChildIdx == -1) {
						index = targetParent.getChildCount();
					}
					for(int i=0 ;i<nodesDroped.length; i++){		
						// Increasing indexes keep the dropped nodes in their drag order.
						model.insertNodeInto(nodesDroped[i], targetParent, index ++);
						((UsmsOrgWrap4TreeUI)nodesDroped[i].getUserObject()).setStatus(UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL);
						model.nodeChanged(nodesDroped[i]);
					}
				
					// Originals are removed only after insertion, because the stored index was
					// measured while they were still in the tree.
					for(int i=0; i<	nodesToRemove.length; i++){
						model.removeNodeFromParent(nodesToRemove[i]);
					}
					
					// Walks every node and swaps in a fresh wrapper for each organization that
					// equals one returned by the server, so the nodes hold the updated records.
					SelectableTreeNode root = (SelectableTreeNode) jtree.getModel().getRoot();
					Enumeration enu = root.postorderEnumeration();
					while(enu.hasMoreElements()){
						SelectableTreeNode node = (SelectableTreeNode) enu.nextElement();
						USMSOrganization org = ((UsmsOrgWrap4TreeUI) node
								.getUserObject()).getOrg();
						int idx = -1;
						if((idx = t.indexOf(org)) > -1 ) {
							node.setUserObject(new UsmsOrgWrap4TreeUI(t.get(idx), UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL));
						}
					}
				
					jtree.setEnabled(true);
					expandAll(jtree, new TreePath(jtree.getModel()
							.getRoot()), true);
					jtree.revalidate();
					jtree.repaint();
				}
			});
		};

		@Override
		public void onFailed(int errCode, String errMsg) {
			// Nothing was inserted or removed, so only the originals' status is reset and the tree
			// is re-enabled.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DefaultTreeModel model = (DefaultTreeModel) jtree.getModel();
					for (int i = 0; i < nodesToRemove.length; i++) {
						((UsmsOrgWrap4TreeUI) (nodesToRemove[i].getUserObject()))
								.setStatus(UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL);
						model.nodeChanged(nodesToRemove[i]);
					}
					// Enable this JTree
					jtree.setEnabled(true);
				}
			});
		}

	};
}
