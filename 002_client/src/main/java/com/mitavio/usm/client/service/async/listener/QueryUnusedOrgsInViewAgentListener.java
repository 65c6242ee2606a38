/*
 * Callbacks for querying organizations not used in a view: a start notice, the result list, or a
 * tip message then an error code.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSOrganization;

import java.util.List;

public interface QueryUnusedOrgsInViewAgentListener {
    void onStartQuery();
    
    void onFetchedResult(List<USMSOrganization> queryResult);
     
    void onFetchResultFailed(String tipMsg,int errorCode);
}
