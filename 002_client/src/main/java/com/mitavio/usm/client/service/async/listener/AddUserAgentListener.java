/*
 * Outcome callbacks for adding users: the list of added users, or an error code and tip.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSUser;

import java.util.List;

public interface AddUserAgentListener {

    void onAddSuccess(List<USMSUser> addedUserList);
    void onAddFailed(int errorCode,String errorTip);
    
}
