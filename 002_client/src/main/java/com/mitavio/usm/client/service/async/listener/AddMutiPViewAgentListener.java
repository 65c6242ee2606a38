/*
 * Callbacks for adding a multi-view: a start notice, the created view on success, or an error code
 * and message.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSOrgMutiPView;

public interface AddMutiPViewAgentListener {
    
    void onAddStart();
    
    void onAddSuccess(USMSOrgMutiPView newView);
    
    void onAddFailed(int errorCode,String msg);    
}
