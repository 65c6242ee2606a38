/*
 * Callbacks for querying a view tree: a start notice, a single virtual root view node, or a tip
 * message then an error code.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSOrgMutiPViewNode;

public interface QueryViewTreeAgentListener {
    void onStartQuery();
    
    void onFetchedResult(USMSOrgMutiPViewNode virtualRoot);
     
    void onFetchResultFailed(String tipMsg, int errorCode);
}
