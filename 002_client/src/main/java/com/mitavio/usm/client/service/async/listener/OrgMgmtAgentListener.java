/*
 * Callbacks for committing a list of organizations. A start notice carries the list. Add, update
 * and delete each have their own success method. A single failure method carries the list, an
 * error code, a reason and a tip.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSOrganization;

import java.util.List;

public interface OrgMgmtAgentListener {

    void onStartCommiting(List<USMSOrganization> orgList);
    
    void onAddOrgsSuc(List<USMSOrganization> orgList);
    
    void onCommitingFailed(List<USMSOrganization> orgList,int errorCode,String errorReason,String errorTip);   
    
    void onUpdateOrgsSuc(List<USMSOrganization> orgList);
    
    void onDelOrgsSuc(List<USMSOrganization> orgList);
}
