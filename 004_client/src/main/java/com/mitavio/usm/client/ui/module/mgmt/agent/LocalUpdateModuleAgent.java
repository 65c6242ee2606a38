/*
 * Relays a local-update-finished signal to registered LocalUpdateModuleAgentListener instances,
 * synchronously on the caller's thread, with no service call.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地模块包升级的处理Agent。
 */
public class LocalUpdateModuleAgent {

// Listeners
    private List<LocalUpdateModuleAgentListener> listeners = new ArrayList<LocalUpdateModuleAgentListener>();

    public void addListener(LocalUpdateModuleAgentListener lis) {
        listeners.add(lis);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

// Public Methods
    public void localUpdateFinished() {
        fireOnLocalUpdateFinished();
    }

// OnXXX Methods
    private void fireOnLocalUpdateFinished() {
        // Listeners run in registration order, duplicates included; one that adds or clears
        // listeners during its callback makes this loop throw ConcurrentModificationException.
        for (LocalUpdateModuleAgentListener lis : listeners) {
            lis.onLocalUpdateModuleFinished();
        }
    }
}
