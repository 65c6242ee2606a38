// Stand-in for the maker's UI library (not available): a tree node with a check state.
package com.mitavio.ui.tree;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import com.mitavio.ui.TristateCheckBox;

/**
 * T is the type of the user object. setState only changes this node; SelectableTree.setNodeSelected
 * is what carries a check down to the descendants and up to the ancestors. The node type name picks
 * the node's icon in SelectableTreeRenderer's icon map.
 */
public class SelectableTreeNode<T> extends DefaultMutableTreeNode {

    private TristateCheckBox.State state = TristateCheckBox.State.UNCHECKED;
    private String nodeTypeName;

    public SelectableTreeNode(T userObject) {
        super(userObject);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getUserObject() {
        return (T) super.getUserObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public SelectableTreeNode<T> getParent() {
        return (SelectableTreeNode<T>) super.getParent();
    }

    @SuppressWarnings("unchecked")
    @Override
    public SelectableTreeNode<T> getChildAt(int index) {
        return (SelectableTreeNode<T>) super.getChildAt(index);
    }

    // The enumerations are declared raw so that callers can take them as
    // Enumeration<SelectableTreeNode<T>>.

    @SuppressWarnings("rawtypes")
    @Override
    public Enumeration children() {
        return super.children();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Enumeration preorderEnumeration() {
        return super.preorderEnumeration();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Enumeration postorderEnumeration() {
        return super.postorderEnumeration();
    }

    public TristateCheckBox.State getState() {
        return state;
    }

    public void setState(TristateCheckBox.State state) {
        this.state = state == null ? TristateCheckBox.State.UNCHECKED : state;
    }

    /** True when CHECKED (not when PARTIAL). */
    public boolean isSelected() {
        return state == TristateCheckBox.State.CHECKED;
    }

    public boolean isPartialSelected() {
        return state == TristateCheckBox.State.PARTIAL;
    }

    public String getNodeTypeName() {
        return nodeTypeName;
    }

    public void setNodeTypeName(String nodeTypeName) {
        this.nodeTypeName = nodeTypeName;
    }
}
