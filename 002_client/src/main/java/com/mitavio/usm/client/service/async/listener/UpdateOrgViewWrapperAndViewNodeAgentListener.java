/*
 * Callbacks for updating organization view wrappers together with view nodes. There is a start
 * notice. On success two separate lists arrive, the updated wrappers and the updated nodes. On
 * failure an error code and message arrive.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;

import java.util.List;

public interface UpdateOrgViewWrapperAndViewNodeAgentListener {
    void onUpdateStart();
    
    void onUpdateSuccess(List<USMSOrganizationViewWrapper> updateViewNodeWrapperList,List<USMSOrgMutiPViewNode> updateViewNodeList);
    
    void onUpdateFailed(int errorCode,String msg);   
}
