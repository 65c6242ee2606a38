// Stand-in for the maker's UI library (not available): a tree whose nodes carry check boxes.
package com.mitavio.ui.tree;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.mitavio.ui.TristateCheckBox;

/**
 * A left click on a row's check box checks or unchecks that node (see setNodeSelected). Row
 * selection works as in JTree and is independent of the check boxes. selectionMode says which
 * nodes may be checked by clicking: 0 all, 1 none, 2 leaves only, 3 inner nodes only.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SelectableTree extends JTree {

    protected int selectionMode = 0;
    private final EventListenerList nodeSelectionListeners = new EventListenerList();

    public SelectableTree() {
        super(new SelectableTreeModel(null));
        setCellRenderer(new SelectableTreeRenderer());
        setRowHeight(0);
        createMouseListener();
    }

    /** Installs the click handler; subclasses may install their own instead. */
    protected void createMouseListener() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!isEnabled() || !SwingUtilities.isLeftMouseButton(e) || selectionMode == 1) {
                    return;
                }
                int row = getRowForLocation(e.getX(), e.getY());
                if (row < 0) {
                    return;
                }
                Rectangle bounds = getRowBounds(row);
                SelectableTreeRenderer r = getMyRenderer();
                Dimension box = r != null ? r.getCheckBoxPreferredSize() : new Dimension(16, 16);
                Rectangle clip = new Rectangle(bounds.x - 2, bounds.y - 2, box.width + 4, box.height + 4);
                if (!clip.contains(e.getPoint())) {
                    return;
                }
                Object obj = getPathForRow(row).getLastPathComponent();
                if (!(obj instanceof SelectableTreeNode)) {
                    return;
                }
                SelectableTreeNode node = (SelectableTreeNode) obj;
                if ((node.isLeaf() && selectionMode == 3) || (!node.isLeaf() && selectionMode == 2)) {
                    return;
                }
                setNodeSelected(node, !node.isSelected());
            }
        });
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    /** Which nodes a click may check: 0 all, 1 none, 2 leaves only, 3 inner nodes only. */
    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        repaint();
    }

    /** The model when it is a SelectableTreeModel (as set by the constructor), else null. */
    @Override
    public SelectableTreeModel getModel() {
        TreeModel m = super.getModel();
        return m instanceof SelectableTreeModel ? (SelectableTreeModel) m : null;
    }

    /** The renderer when it is a SelectableTreeRenderer, else null. */
    public SelectableTreeRenderer getMyRenderer() {
        TreeCellRenderer r = getCellRenderer();
        return r instanceof SelectableTreeRenderer ? (SelectableTreeRenderer) r : null;
    }

    public void addSelectionListener(NodeSelectionListener l) {
        nodeSelectionListeners.add(NodeSelectionListener.class, l);
    }

    /**
     * Checks or unchecks node and all its descendants, then recomputes each ancestor from its
     * children (all checked: CHECKED, none checked: UNCHECKED, else PARTIAL), repaints, and tells
     * the listeners which nodes changed.
     */
    public void setNodeSelected(SelectableTreeNode node, boolean selected) {
        Map<SelectableTreeNode, TristateCheckBox.State> before = new IdentityHashMap<SelectableTreeNode, TristateCheckBox.State>();
        List<SelectableTreeNode> touched = new ArrayList<SelectableTreeNode>();
        TristateCheckBox.State target = selected ? TristateCheckBox.State.CHECKED : TristateCheckBox.State.UNCHECKED;

        Enumeration<TreeNode> sub = node.preorderEnumeration();
        while (sub.hasMoreElements()) {
            TreeNode t = sub.nextElement();
            if (t instanceof SelectableTreeNode) {
                SelectableTreeNode n = (SelectableTreeNode) t;
                before.put(n, n.getState());
                touched.add(n);
                n.setState(target);
            }
        }
        TreeNode p = node.getParent();
        while (p instanceof SelectableTreeNode) {
            SelectableTreeNode parent = (SelectableTreeNode) p;
            before.put(parent, parent.getState());
            touched.add(parent);
            parent.setState(stateFromChildren(parent));
            p = parent.getParent();
        }

        List<SelectableTreeNode> checking = new ArrayList<SelectableTreeNode>();
        List<SelectableTreeNode> deselecting = new ArrayList<SelectableTreeNode>();
        for (SelectableTreeNode n : touched) {
            if (before.get(n) == n.getState()) {
                continue;
            }
            if (n.getState() == TristateCheckBox.State.UNCHECKED) {
                deselecting.add(n);
            } else {
                checking.add(n);
            }
        }
        repaint();
        if (checking.isEmpty() && deselecting.isEmpty()) {
            return;
        }
        NodeSelectionEvent evt = new NodeSelectionEvent(this, node, checking, deselecting);
        for (NodeSelectionListener l : nodeSelectionListeners.getListeners(NodeSelectionListener.class)) {
            l.onSelectionChanged(evt);
        }
    }

    private static TristateCheckBox.State stateFromChildren(SelectableTreeNode parent) {
        boolean allChecked = true;
        boolean allUnchecked = true;
        int count = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode c = parent.getChildAt(i);
            if (!(c instanceof SelectableTreeNode)) {
                continue;
            }
            count++;
            TristateCheckBox.State s = ((SelectableTreeNode) c).getState();
            if (s != TristateCheckBox.State.CHECKED) {
                allChecked = false;
            }
            if (s != TristateCheckBox.State.UNCHECKED) {
                allUnchecked = false;
            }
        }
        if (count == 0) {
            return parent.getState();
        }
        if (allChecked) {
            return TristateCheckBox.State.CHECKED;
        }
        if (allUnchecked) {
            return TristateCheckBox.State.UNCHECKED;
        }
        return TristateCheckBox.State.PARTIAL;
    }

    /** The CHECKED nodes that are leaves, in pre-order. */
    public List<SelectableTreeNode> getSelectedLeaves() {
        List<SelectableTreeNode> result = new ArrayList<SelectableTreeNode>();
        Object root = getModel() == null ? null : getModel().getRoot();
        if (!(root instanceof SelectableTreeNode)) {
            return result;
        }
        Enumeration<TreeNode> e = ((SelectableTreeNode) root).preorderEnumeration();
        while (e.hasMoreElements()) {
            TreeNode t = e.nextElement();
            if (t instanceof SelectableTreeNode && t.isLeaf() && ((SelectableTreeNode) t).isSelected()) {
                result.add((SelectableTreeNode) t);
            }
        }
        return result;
    }

    /** Expands every node. */
    public void expandAll() {
        Object root = getModel() == null ? null : getModel().getRoot();
        if (!(root instanceof TreeNode)) {
            return;
        }
        expandBelow(new TreePath(root));
    }

    private void expandBelow(TreePath path) {
        TreeNode node = (TreeNode) path.getLastPathComponent();
        for (int i = 0; i < node.getChildCount(); i++) {
            expandBelow(path.pathByAddingChild(node.getChildAt(i)));
        }
        expandPath(path);
    }
}
