/*
 * Receives LocalUpdateModuleAgent's notification each time localUpdateFinished is called.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

public interface LocalUpdateModuleAgentListener {
    public void onLocalUpdateModuleFinished();
}
