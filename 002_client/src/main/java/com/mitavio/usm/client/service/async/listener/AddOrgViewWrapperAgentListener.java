/*
 * Callbacks for adding an organization view wrapper: a start notice, the added wrapper on success,
 * or an error code and message.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.common.USMSOrganizationViewWrapper;

public interface AddOrgViewWrapperAgentListener {
    void onAddStart();
    
    void onAddSuccess(USMSOrganizationViewWrapper addedWrapper);
    
    void onAddFailed(int errorCode,String msg);
}
