/*
 * Callbacks for deleting an organization view wrapper: a start notice, payload-free success, or an
 * error code and message.
 */
package com.mitavio.usm.client.service.async.listener;

public interface DelOrgViewWrapperAgentListener {
    
    void onDelStart();
    
    void onDelSuccess();
    
    void onDelFailed(int errorCode,String msg);
}
