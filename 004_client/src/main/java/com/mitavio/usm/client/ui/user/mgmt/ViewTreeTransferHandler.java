/*
 * Moves nodes of a Swing JTree of view and organization wrappers by drag and drop, and commits
 * each move through an async update agent before the tree itself changes. createTransferable
 * prunes the selection to its top-most nodes, stores them in nodesToRemove and ships deep copies,
 * while importData only validates (via canImport) and records the drop location. Swing then calls
 * exportDone on the source, which reads that recorded location, computes new parents and sort
 * orders on cloned beans and starts the agent. The agent listener marks the originals as
 * committing, and on success inserts the copies, removes the originals and swaps in the returned
 * beans; on failure it restores the originals. All of this runs through shared instance fields, so
 * importData must run before exportDone and only one drag can be in flight.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.service.async.agent.UpdateOrgViewWrapperAndViewNodeAgent;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.service.async.listener.UpdateOrgViewWrapperAndViewNodeAgentListener;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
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

/**
 * Drag and drop handler for the view tree. Each tree node holds a
 * ViewOrOrgWrap4TreeUI which wraps either an organization view wrapper
 * ("org") or a view node ("view"). Dropped nodes are moved under a view node
 * and the change is committed through the update agent before the tree is
 * changed.
 */

public class ViewTreeTransferHandler extends TransferHandler {
	/**
	 * The single flavor accepted by canImport and NodesTransferable, keyed on
	 * ViewOrOrgWrap4TreeUI, so transfers carrying any other flavor are rejected.
	 */
	private DataFlavor nodesFlavor;
	private DataFlavor flavors[] = new DataFlavor[1];
	/**
	 * Originals of the current drag, top-most selected nodes sorted by level; set in
	 * createTransferable, marked during the update and removed from the model once it succeeds.
	 */
	private SelectableTreeNode<ViewOrOrgWrap4TreeUI> nodesToRemove[];
	/**
	 * Deep copies taken back out of the transferable in exportDone; these are the nodes inserted
	 * into the tree on success.
	 */
	private SelectableTreeNode<ViewOrOrgWrap4TreeUI> nodesDroped[];
	/**
	 * Node the drop lands on or between whose children it lands; set in importData and read by
	 * exportDone and the listeners.
	 */
	private SelectableTreeNode<ViewOrOrgWrap4TreeUI> targetParent = null;
	/**
	 * In exportDone, the sibling whose sort order seeds the sort orders of the dropped nodes.
	 */
	private SelectableTreeNode<ViewOrOrgWrap4TreeUI> target = null;
	private int targetChildIdx; // child index of the drop location, -1 when
								// dropped on the node itself
	private JTree jtree = null;
	/**
	 * One agent per handler, so every drag reports to the same listener and the same shared
	 * fields.
	 */
	private UpdateOrgViewWrapperAndViewNodeAgent updateWrapperAndViewNodeAgent = null;

	public ViewTreeTransferHandler() {
		nodesFlavor = new DataFlavor(ViewOrOrgWrap4TreeUI.class,
				ViewOrOrgWrap4TreeUI.class.getName());
		flavors[0] = nodesFlavor;
		updateWrapperAndViewNodeAgent = new UpdateOrgViewWrapperAndViewNodeAgent();
		// The listener field is declared further down, but field initializers run before the
		// constructor body, so it is already set here.
		updateWrapperAndViewNodeAgent.addListener(updateOrgViewWrapperAndViewNodeAgentLis);
	}

	/**
	 * Rejects drops onto the dragged nodes or their descendants, onto "org"
	 * nodes, onto the "unused_root" view node, and drags of nodes directly
	 * under the root.
	 */
	public boolean canImport(TransferHandler.TransferSupport support) {
		// Only drag-and-drop is handled; clipboard paste is refused.
		if (!support.isDrop()) {
			return false;
		}
		support.setShowDropLocation(true);
		if (!support.isDataFlavorSupported(nodesFlavor)) {
			return false;
		}
		JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
		JTree tree = (JTree) support.getComponent();
		// For a drop between children, dl.getPath() is the parent, so this is the row of the
		// parent node.
		int dropRow = tree.getRowForPath(dl.getPath());
		int[] selRows = tree.getSelectionRows();
		TreePath dest = dl.getPath();
		SelectableTreeNode target = (SelectableTreeNode) dest.getLastPathComponent();
		List<SelectableTreeNode> selectedNodes = new ArrayList<SelectableTreeNode>();
		for (int selRow : selRows) {
			TreePath path = tree.getPathForRow(selRow);
			selectedNodes.add((SelectableTreeNode) path.getLastPathComponent());
		}
		// Sorting by ascending level puts ancestors before descendants; the loop below then drops
		// any selected node lying inside another selected node's subtree. Example: A (level 1) and
		// its child B (level 2) selected, B is in A's postorder enumeration, so only [A] remains.
		Collections.sort(selectedNodes, new TreeNodeLevelComparator());
		Iterator<SelectableTreeNode> iter = selectedNodes.iterator();
		List<SelectableTreeNode> toRemove = new ArrayList<SelectableTreeNode>();
		while (iter.hasNext()) {
			SelectableTreeNode node = iter.next();
			Enumeration<SelectableTreeNode> chilren = node.postorderEnumeration();
			while (chilren.hasMoreElements()) {
				SelectableTreeNode child = (SelectableTreeNode) chilren.nextElement();
				if (child == node) {
					continue;
				}
				if (selectedNodes.contains(child)) {
					toRemove.add(child);
				}
			}
		}
		for (SelectableTreeNode removeNode : toRemove) {
			selectedNodes.remove(removeNode);
		}
		// Uses all selected rows, not the pruned list: a drop whose path is any selected node,
		// whether onto it or between its children, is refused.
		for (int i = 0; i < selRows.length; i++) {
			if (selRows[i] == dropRow) {
				return false;
			}
		}

		// isNodeAncestor is true when the source is the target or one of its ancestors, so this
		// keeps a node from being moved into its own subtree.
		for (SelectableTreeNode sourceNode : selectedNodes) {
			if (target.isNodeAncestor(sourceNode)) {
				return false;
			}
		}

		// If every source is already a direct child of the target and the drop is onto the target
		// itself (index -1), nothing would move; dropping between children is still allowed so
		// siblings can be reordered.
		boolean allIsChild = true;
		for (SelectableTreeNode sourceNode : selectedNodes) {
			if (!target.isNodeChild(sourceNode)) {
				allIsChild = false;
			}
		}
		int idx = dl.getChildIndex();
		if (allIsChild && (idx == -1)) {
			return false;
		}

		// Not allowed to drop onto an "org" wrapper
		if ("org".equals(((ViewOrOrgWrap4TreeUI) target.getUserObject()).getType())) {
			return false;
		}

		// (do not drop on the item whose id is "unused_root")
		if ("view".equals(((ViewOrOrgWrap4TreeUI) target.getUserObject()).getType()) && "unused_root"
				.equals(((ViewOrOrgWrap4TreeUI) target.getUserObject()).getViewNode().getId())) {
			return false;
		}
		// Check the sources
		for (SelectableTreeNode sourceNode : selectedNodes) {
			// Nodes sitting directly under the root cannot be dragged.
			if (sourceNode.getParent().equals(sourceNode.getRoot())) {
				return false;
			}
		}
		for (SelectableTreeNode sourceNode : selectedNodes) {
			if (sourceNode.getParent().equals(sourceNode.getRoot())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Repeats the pruning of canImport; each surviving node is copied with its whole subtree for
	 * the transferable, while the originals are kept in nodesToRemove.
	 */
	protected Transferable createTransferable(JComponent c) {
		JTree tree = (JTree) c;
		TreePath paths[] = tree.getSelectionPaths();
		List<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> copies = new ArrayList<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>();
		List<SelectableTreeNode> nodes = new ArrayList<SelectableTreeNode>();
		for (TreePath path : paths) {
			nodes.add((SelectableTreeNode) path.getLastPathComponent());
		}
		Collections.sort(nodes, new TreeNodeLevelComparator());
		Iterator<SelectableTreeNode> iter = nodes.iterator();
		List<SelectableTreeNode> toRemove = new ArrayList<SelectableTreeNode>();
		while (iter.hasNext()) {
			SelectableTreeNode node = iter.next();
			// Nodes already found inside a processed ancestor are skipped; the level sort
			// guarantees that ancestor was visited first.
			if (toRemove.contains(node)) {
				continue;
			}
			// Extract the full subtree, recursively including all descendants
			copies.add(copyWithChilren(node));
			Enumeration<SelectableTreeNode> chilren = node.postorderEnumeration();
			while (chilren.hasMoreElements()) {
				SelectableTreeNode child = (SelectableTreeNode) chilren.nextElement();
				if (child == node) {
					continue;
				}
				if (nodes.contains(child)) {
					toRemove.add(child);
				}
			}
		}
		for (SelectableTreeNode removeNode : toRemove) {
			nodes.remove(removeNode);
		}

		// selected nodes without selected descendants, sorted by level
		nodesToRemove = nodes.toArray(new SelectableTreeNode[nodes.size()]);
		return new NodesTransferable(copies.toArray(new SelectableTreeNode[copies.size()]));
	}

	/**
	 * Single-node copy without children, holding the same user object.
	 */
	private SelectableTreeNode<ViewOrOrgWrap4TreeUI> copy(SelectableTreeNode<ViewOrOrgWrap4TreeUI> node) {
		return new SelectableTreeNode<ViewOrOrgWrap4TreeUI>(node.getUserObject());
	}

	/**
	 * Recursive deep copy of the node structure; every copy is given the same user object as its
	 * source node, so only the tree nodes are new.
	 */
	private SelectableTreeNode copyWithChilren(SelectableTreeNode node) {
		SelectableTreeNode cloneNode = new SelectableTreeNode(node.getUserObject());
		Enumeration<SelectableTreeNode> children = node.children();
		while (children.hasMoreElements()) {
			SelectableTreeNode child = (SelectableTreeNode) children.nextElement();

			cloneNode.add(copyWithChilren(child));
		}
		return cloneNode;
	}

	protected void exportDone(JComponent source, Transferable data, int action) {
		// A rejected or cancelled drop reports an action without MOVE, and nothing happens.
		if ((action & MOVE) != MOVE) {
			return;
		}

		Transferable t = data;
		SelectableTreeNode[] nodes = null;
		try {
			nodes = (SelectableTreeNode[]) t.getTransferData(nodesFlavor);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		nodesDroped = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>[]) nodes;
		// Index -1 means the drop is onto targetParent itself, so the nodes go after its last
		// child.
		int index = targetChildIdx;
		if (targetChildIdx == -1) { // droped at the targetNode
			index = targetParent.getChildCount();
		}
		// Sort orders are numbered from the sibling at the drop index, or from one past the last
		// child, or from 1 when the parent is empty. Example: children with orders 1, 2, 3 and a
		// drop at index 1 give the dropped nodes 2, 3 and so on; a drop onto the node gives 4, 5
		// and so on. Existing siblings keep their orders.
		int sortOrder = 1;
		if (targetParent.getChildCount() > 0) {
			if ((targetChildIdx != -1) && (index < targetParent.getChildCount())) {
				target = targetParent.getChildAt(index);
				if ("org".equals(((ViewOrOrgWrap4TreeUI) target.getUserObject()).getType())) {
					sortOrder = ((ViewOrOrgWrap4TreeUI) target.getUserObject()).getOrgWrapper().getSortOrder();
				} else if ("view".equals(((ViewOrOrgWrap4TreeUI) target.getUserObject()).getType())) {
					sortOrder = ((ViewOrOrgWrap4TreeUI) target.getUserObject()).getViewNode().getSortOrder();
				}
			} else {
				target = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) targetParent.getLastChild();
				if ("org".equals(((ViewOrOrgWrap4TreeUI) target.getUserObject()).getType())) {
					sortOrder = ((ViewOrOrgWrap4TreeUI) target.getUserObject()).getOrgWrapper().getSortOrder() + 1;
				} else if ("view".equals(((ViewOrOrgWrap4TreeUI) target.getUserObject()).getType())) {
					sortOrder = ((ViewOrOrgWrap4TreeUI) target.getUserObject()).getViewNode().getSortOrder() + 1;
				}
			}
		}

		List<SelectableTreeNode> updateOrgList = new ArrayList<SelectableTreeNode>();

		List<USMSOrganizationViewWrapper> orgWrapperList = new ArrayList<USMSOrganizationViewWrapper>();
		List<USMSOrgMutiPViewNode> mutiPViewNodeList = new ArrayList<USMSOrgMutiPViewNode>();
		for (SelectableTreeNode<ViewOrOrgWrap4TreeUI> node : nodes) {
			try {
				if ("org".equals(((ViewOrOrgWrap4TreeUI) node.getUserObject()).getType())) {
					// cloneBean copies the bean through its properties, so the objects shown in
					// the tree stay unchanged until the agent reports success.
					USMSOrganizationViewWrapper orgWrapper = (USMSOrganizationViewWrapper) BeanUtils.cloneBean(
							((ViewOrOrgWrap4TreeUI) node.getUserObject()).getOrgWrapper());
					// new ParentID for "this org" wrapper
					orgWrapper.setParentMutiPViewNodeId(
							((ViewOrOrgWrap4TreeUI) targetParent.getUserObject()).getViewNode().getId());
					// set new sortOrder for "this org" wrapper
					orgWrapper.setSortOrder(sortOrder++);
					orgWrapperList.add(orgWrapper);
				} else if ("view".equals(((ViewOrOrgWrap4TreeUI) node.getUserObject()).getType())) {
					USMSOrgMutiPViewNode mutiPViewNode = (USMSOrgMutiPViewNode) BeanUtils.cloneBean(
							((ViewOrOrgWrap4TreeUI) node.getUserObject()).getViewNode());
					// set new ParentID for "this view" node
					mutiPViewNode.setParentMutiPViewNodeId(
							((ViewOrOrgWrap4TreeUI) targetParent.getUserObject()).getViewNode().getId());
					// set new sortOrder for "this view" node
					mutiPViewNode.setSortOrder(sortOrder++);
					mutiPViewNodeList.add(mutiPViewNode);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// commit the move; the tree is changed only once the update succeeds
		updateWrapperAndViewNodeAgent.startUpdate(mutiPViewNodeList, orgWrapperList, false);
	}

	public int getSourceActions(JComponent c) {
		// Only moves are offered, so exportDone's MOVE check passes for every completed drop from
		// this tree.
		return MOVE;
	}

	/**
	 * Only validates and records the drop location; the tree is left untouched here and is changed
	 * by the listener after the update commits.
	 */
	public boolean importData(TransferHandler.TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		// Get drop location info.
		JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
		targetChildIdx = dl.getChildIndex();
		TreePath targetParentTreePath = dl.getPath();
		jtree = (JTree) support.getComponent();
		targetParent = (SelectableTreeNode) targetParentTreePath.getLastPathComponent();

		return true;
	}

	public String toString() {
		return getClass().getName();
	}

	/**
	 * Carries the deep copies made in createTransferable and shares the handler's flavor array.
	 */
	public class NodesTransferable implements Transferable {
		SelectableTreeNode nodes[];

		public NodesTransferable(SelectableTreeNode nodes[]) {
			this.nodes = nodes;
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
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
	 * Recurses to the leaves first, so every descendant path is expanded or collapsed before the
	 * path above it.
	 */
	public void expandAll(JTree tree, TreePath parent, boolean expand) {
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
	 * Orders nodes by ascending depth (root is 0); levels are small non-negative numbers, so the
	 * subtraction cannot overflow.
	 */
	private class TreeNodeLevelComparator implements Comparator<SelectableTreeNode> {
		@Override
		public int compare(SelectableTreeNode s1, SelectableTreeNode s2) {
			return s1.getLevel() - s2.getLevel();
		}
	}

	/**
	 * Handles the view and organization update that exportDone starts, and fires nodeChanged on
	 * each status change so those rows repaint.
	 */
	private UpdateOrgViewWrapperAndViewNodeAgentListener updateOrgViewWrapperAndViewNodeAgentLis = new UpdateOrgViewWrapperAndViewNodeAgentListener() {
		public void onUpdateStart() {
			// Disable this JTree
			jtree.setEnabled(false);
			DefaultTreeModel model = (DefaultTreeModel) jtree.getModel();
			for (int i = 0; i < nodesToRemove.length; i++) {
				((ViewOrOrgWrap4TreeUI) (nodesToRemove[i].getUserObject()))
						.setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.COMMITING);
				model.nodeChanged(nodesToRemove[i]);
			}
		}

		public void onUpdateSuccess(List<USMSOrganizationViewWrapper> orgWrapperList,
				List<USMSOrgMutiPViewNode> mutiPViewNodeList) {
			Runnable runner = new Runnable() {
				public void run() {
					DefaultTreeModel model = (DefaultTreeModel) jtree.getModel();
					// Copies are inserted before the originals are removed, so the index counts
					// the originals still present. Example: children [A, B, C], A dropped at the
					// end: the copy goes to index 3, giving [A, B, C, A'], and removing A leaves
					// [B, C, A'].
					int index = targetChildIdx;
					if (targetChildIdx == -1) { // droped at the targetNode
						index = targetParent.getChildCount();
					}
					// insert the dropped copies under the target parent
					for (int i = 0; i < nodesDroped.length; i++) {
						model.insertNodeInto(nodesDroped[i], targetParent, index++);
						((ViewOrOrgWrap4TreeUI) nodesDroped[i].getUserObject())
								.setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);
						model.nodeChanged(nodesDroped[i]);
					}

					// remove the original nodes
					for (int i = 0; i < nodesToRemove.length; i++) {
						model.removeNodeFromParent(nodesToRemove[i]);
					}

					// replace the user objects with the updated ones returned
					// by the update
					SelectableTreeNode<ViewOrOrgWrap4TreeUI> root = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jtree
							.getModel().getRoot();
					// indexOf compares with equals, and the lists come from the agent rather than
					// from the tree's own objects, so whether a node is matched and refreshed with
					// its updated bean depends on how these types define equals.
					Enumeration enu = root.postorderEnumeration();
					while (enu.hasMoreElements()) {
						SelectableTreeNode<ViewOrOrgWrap4TreeUI> node = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) enu
								.nextElement();

						if ("org".equals(((ViewOrOrgWrap4TreeUI) node.getUserObject()).getType())) {
							USMSOrganizationViewWrapper orgViewWrapper = ((ViewOrOrgWrap4TreeUI) node.getUserObject())
									.getOrgWrapper();
							int idx = -1;
							if ((idx = orgWrapperList.indexOf(orgViewWrapper)) > -1) {
								node.setUserObject((ViewOrOrgWrap4TreeUI) new ViewOrOrgWrap4TreeUI(
										(USMSOrganizationViewWrapper) orgWrapperList.get(idx),
										ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL));
							}
						} else if ("view".equals(((ViewOrOrgWrap4TreeUI) node.getUserObject()).getType())) {
							USMSOrgMutiPViewNode mutiPViewNode = ((ViewOrOrgWrap4TreeUI) node.getUserObject())
									.getViewNode();
							int idx = -1;
							if ((idx = mutiPViewNodeList.indexOf(mutiPViewNode)) > -1) {
								node.setUserObject((ViewOrOrgWrap4TreeUI) new ViewOrOrgWrap4TreeUI(
										(USMSOrgMutiPViewNode) mutiPViewNodeList.get(idx),
										ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL));
							}
						}
					}

					// Enable this JTree
					jtree.setEnabled(true);
					// Expands the whole tree so that the inserted subtrees are visible.
					expandAll(jtree, new TreePath(jtree.getModel().getRoot()), true);
					jtree.revalidate();
					jtree.repaint();
				}
			};
			SwingUtilities.invokeLater(runner);
		}

		// The copies were never inserted, so restoring the originals to NORMAL and re-enabling the
		// tree brings it back to its pre-drag state.
		public void onUpdateFailed(int code, String msg) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DefaultTreeModel model = (DefaultTreeModel) jtree.getModel();
					for (int i = 0; i < nodesToRemove.length; i++) {
						((ViewOrOrgWrap4TreeUI) (nodesToRemove[i].getUserObject()))
								.setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);
						model.nodeChanged(nodesToRemove[i]);
					}
					// Enable this JTree
					jtree.setEnabled(true);
				}
			});
		}
	};

	/**
	 * Same commit steps as the listener above, but nodes are matched by the USMSOrganization held
	 * in a UsmsOrgWrap4TreeUI.
	 */
	private AbstractAgentListener<List<USMSOrganization>> updateOrgsAgentLis = new AbstractAgentListener<List<USMSOrganization>>() {
		public void onStart() {
			// Disable this JTree
			jtree.setEnabled(false);
			DefaultTreeModel model = (DefaultTreeModel) jtree.getModel();
			for (int i = 0; i < nodesToRemove.length; i++) {
				((ViewOrOrgWrap4TreeUI) (nodesToRemove[i].getUserObject()))
						.setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.COMMITING);
				model.nodeChanged(nodesToRemove[i]);
			}
		}

		@Override
		public void onSucceed(List<USMSOrganization> t) {
			Runnable runner = new Runnable() {
				public void run() {
					DefaultTreeModel model = (DefaultTreeModel) jtree.getModel();
					int index = targetChildIdx;
					if (targetChildIdx == -1) { // droped at the targetNode
						index = targetParent.getChildCount();
					}
					// insert the dropped copies under the target parent
					for (int i = 0; i < nodesDroped.length; i++) {
						model.insertNodeInto(nodesDroped[i], targetParent, index++);
						((ViewOrOrgWrap4TreeUI) nodesDroped[i].getUserObject())
								.setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);
						model.nodeChanged(nodesDroped[i]);
					}

					// remove the original nodes
					for (int i = 0; i < nodesToRemove.length; i++) {
						model.removeNodeFromParent(nodesToRemove[i]);
					}

					// replace the user objects with the updated organizations
					SelectableTreeNode<ViewOrOrgWrap4TreeUI> root = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) jtree
							.getModel().getRoot();
					Enumeration enu = root.postorderEnumeration();
					while (enu.hasMoreElements()) {
						SelectableTreeNode node = (SelectableTreeNode) enu.nextElement();
						USMSOrganization org = ((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg();
						int idx = -1;
						// Matching relies on equals between the tree's organizations and those
						// returned in the list.
						if ((idx = t.indexOf(org)) > -1) {
							node.setUserObject((UsmsOrgWrap4TreeUI) new UsmsOrgWrap4TreeUI(
									(USMSOrganization) t.get(idx),
									UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL));
						}

					}

					// Enable this JTree
					jtree.setEnabled(true);
					expandAll(jtree, new TreePath(jtree.getModel().getRoot()), true);
					jtree.revalidate();
					jtree.repaint();
				}
			};
			SwingUtilities.invokeLater(runner);
		}

		// Nothing is done on failure.
		public void onFailed(int errCode, String errMsg) {
		}
	};
}
