/*
 * Callbacks for querying the organization tree: a start notice, a single virtual root
 * organization, or a tip message then an error code.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSOrganization;

public interface QueryOrgTreeAgentListener {
    
    void onStartQuery();
    
    void onFetchedResult(USMSOrganization virtualRoot);
     
    void onFetchResultFailed(String tipMsg, int errorCode);
}
