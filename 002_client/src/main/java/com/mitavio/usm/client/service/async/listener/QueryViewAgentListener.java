/*
 * Callbacks for querying multi-views: a start notice, the list of views, or a tip message then an
 * error code.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSOrgMutiPView;

import java.util.List;

public interface QueryViewAgentListener {
    void onStartQuery();
    
    void onFetchedResult(List<USMSOrgMutiPView> queryResult);
     
    void onFetchResultFailed(String tipMsg,int errorCode);
}
