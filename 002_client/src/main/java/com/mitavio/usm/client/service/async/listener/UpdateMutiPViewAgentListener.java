/*
 * Callbacks for updating a multi-view: a start notice, the updated view, or an error code and
 * message.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSOrgMutiPView;

public interface UpdateMutiPViewAgentListener {
    
    void onUpdateStart();
    
    void onUpdateSuccess(USMSOrgMutiPView updatedView);
    
    void onUpdateFailed(int errorCode,String msg);   
}
