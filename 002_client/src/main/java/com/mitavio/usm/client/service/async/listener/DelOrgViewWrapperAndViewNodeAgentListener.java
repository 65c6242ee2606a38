/*
 * Callbacks for deleting a view wrapper with its view node: a start notice, payload-free success,
 * or an error code and message.
 */
package com.mitavio.usm.client.service.async.listener;

public interface DelOrgViewWrapperAndViewNodeAgentListener {
    
    void onDelStart();
    
    void onDelSuccess();
    
    void onDelFailed(int errorCode,String msg);

}
