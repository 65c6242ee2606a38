// Stand-in for the maker's UI library (not available): the model of a SelectableTree.
package com.mitavio.ui.tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class SelectableTreeModel<T> extends DefaultTreeModel {

    public SelectableTreeModel(SelectableTreeNode<T> root) {
        super(root);
    }

    @SuppressWarnings("unchecked")
    @Override
    public SelectableTreeNode<T> getRoot() {
        return (SelectableTreeNode<T>) super.getRoot();
    }

    /**
     * The CHECKED nodes in pre-order. With deep, every checked node; without, only the top-most
     * ones (the descendants of a checked node are left out).
     */
    @SuppressWarnings("unchecked")
    public List<SelectableTreeNode<T>> getSelectedNodes(boolean deep) {
        List<SelectableTreeNode<T>> result = new ArrayList<SelectableTreeNode<T>>();
        SelectableTreeNode<T> root = getRoot();
        if (root == null) {
            return result;
        }
        Enumeration<TreeNode> e = root.preorderEnumeration();
        while (e.hasMoreElements()) {
            TreeNode n = e.nextElement();
            if (!(n instanceof SelectableTreeNode)) {
                continue;
            }
            SelectableTreeNode<T> node = (SelectableTreeNode<T>) n;
            if (!node.isSelected()) {
                continue;
            }
            if (!deep) {
                SelectableTreeNode<T> p = node.getParent();
                boolean underChecked = false;
                while (p != null) {
                    if (p.isSelected()) {
                        underChecked = true;
                        break;
                    }
                    p = p.getParent();
                }
                if (underChecked) {
                    continue;
                }
            }
            result.add(node);
        }
        return result;
    }
}
