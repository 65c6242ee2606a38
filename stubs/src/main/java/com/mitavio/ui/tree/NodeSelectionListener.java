// Stand-in for the maker's UI library (not available): told when checks in a SelectableTree change.
package com.mitavio.ui.tree;

import java.util.EventListener;

public interface NodeSelectionListener extends EventListener {

    void onSelectionChanged(NodeSelectionEvent evt);
}
