/*
 * Outcome callbacks for a password reset: success with no payload, or an error code and tip.
 */
package com.mitavio.usm.client.service.async.listener;

public interface ResetPwdAgentListener {
    void onResetSuccess();
    
    void onResetFailed(int errorCode, String tipMsg);
}
