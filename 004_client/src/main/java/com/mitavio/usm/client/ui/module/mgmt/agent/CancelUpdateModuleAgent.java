/*
 * Relays a cancel-update signal to registered CancelUpdateModuleAgentListener instances,
 * synchronously on the caller's thread, with no service call.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消模块升级的处理Agent。
 */
public class CancelUpdateModuleAgent {

// Listeners
    private List<CancelUpdateModuleAgentListener> listeners = new ArrayList<CancelUpdateModuleAgentListener>();

    public void addListener(CancelUpdateModuleAgentListener lis) {
        listeners.add(lis);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

// Public Methods
    public void startCancelUpdate() {
        fireOnCancelStart();
    }

// OnXXX Methods
    private void fireOnCancelStart() {
        // Listeners run in registration order, duplicates included; one that adds or clears
        // listeners during its callback makes this loop throw ConcurrentModificationException.
        for (CancelUpdateModuleAgentListener lis : listeners) {
            lis.onCancelUpdateModuleStarted();
        }
    }
}
