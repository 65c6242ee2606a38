/*
 * Receives CancelUpdateModuleAgent's notification each time startCancelUpdate is called.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

public interface CancelUpdateModuleAgentListener {
    public void onCancelUpdateModuleStarted();
}
