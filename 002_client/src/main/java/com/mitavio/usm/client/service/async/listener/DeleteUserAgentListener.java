/*
 * Outcome callbacks for deleting users: the deleted user list, or an error code and tip.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSUser;

import java.util.List;

public interface DeleteUserAgentListener {
    void onDeleteSuccess(List<USMSUser> deleteList);
    void onDeleteFailed(int errorCode,String errorTip);   
}
