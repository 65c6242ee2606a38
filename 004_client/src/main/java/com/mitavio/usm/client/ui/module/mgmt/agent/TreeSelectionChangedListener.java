/*
 * Notifies a listener of the newly selected node in a selectable tree.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.ui.tree.SelectableTreeNode;

public interface TreeSelectionChangedListener {
    public void selectionChanged(SelectableTreeNode newNode);
}
