/*
 * Callbacks for querying organizations: a start notice, the result list, or a failure whose tip
 * message comes before its error code.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSOrganization;

import java.util.List;

public interface QueryOrgAgentListener {
    void onStartQuery();
    
    void onFetchedResult(List<USMSOrganization> queryResult);
     
    void onFetchResultFailed(String tipMsg,int errorCode);
}
