// Stand-in for the maker's UI library (not available): the nodes whose check state a click changed.
package com.mitavio.ui.tree;

import java.util.EventObject;
import java.util.List;

/**
 * changingNode is the node the user checked or unchecked. checkingNodes holds every node whose state
 * changed to CHECKED or PARTIAL, deselectingNodes every node whose state changed to UNCHECKED; both
 * include the descendants and ancestors the tree changed along with it.
 */
@SuppressWarnings("rawtypes")
public class NodeSelectionEvent extends EventObject {

    private final SelectableTreeNode changingNode;
    private final List<SelectableTreeNode> checkingNodes;
    private final List<SelectableTreeNode> deselectingNodes;

    public NodeSelectionEvent(Object source, SelectableTreeNode changingNode, List<SelectableTreeNode> checkingNodes,
            List<SelectableTreeNode> deselectingNodes) {
        super(source);
        this.changingNode = changingNode;
        this.checkingNodes = checkingNodes;
        this.deselectingNodes = deselectingNodes;
    }

    public SelectableTreeNode getChangingNode() {
        return changingNode;
    }

    public List<SelectableTreeNode> getCheckingNodes() {
        return checkingNodes;
    }

    public List<SelectableTreeNode> getDeselectingNodes() {
        return deselectingNodes;
    }
}
