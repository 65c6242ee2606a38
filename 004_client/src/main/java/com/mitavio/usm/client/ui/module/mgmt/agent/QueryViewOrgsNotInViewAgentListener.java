/*
 * Callbacks for the view-organisation query agent: a start notice, then the resulting tree node,
 * or a failure message with its error code.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.usm.model.USMSOrgMutiPViewNode;

public interface QueryViewOrgsNotInViewAgentListener {
    public void onStartQuery();
    
    public void onFetchedResult(USMSOrgMutiPViewNode node);
    
    public void onFetchResultFailed(String msg,int code);
    
}
