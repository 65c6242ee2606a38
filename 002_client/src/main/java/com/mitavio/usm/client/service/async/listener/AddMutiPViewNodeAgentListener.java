/*
 * Callbacks for adding a node to a multi-view: a start notice, the added node, or an error code
 * and message.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSOrgMutiPViewNode;

public interface AddMutiPViewNodeAgentListener {
    void onAddStart();
    
    void onAddSuccess(USMSOrgMutiPViewNode addedNode);
    
    void onAddFailed(int errorCode,String msg);
}
