/*
 * Callbacks an authorization run reports: start, payload-free success, or coded failure.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

public interface AuthAgentListener {
    public void onStart();
    public void onSuccess();
    public void onFailed(int errCode, String errMsg);
}
