/*
 * Outcome callbacks for updating a role: the updated role, or an error code and tip.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSRole;

public interface UpdateRoleAgentListener {
     void onUpdateRoleSucceed(USMSRole updatedRole);
    
    void onUpdateRoleFailed(int errorCode,String errorTip);
}
