/*
 * Outcome callbacks for updating users: the updated user list, or an error code and tip.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSUser;

import java.util.List;

public interface UpdateUserAgentListener {
    
    void onUpdateSuccess(List<USMSUser> updatedUserList);
    void onUpdateFailed(int errorCode,String errorTip);
    
}
