/*
 * Outcome callbacks for moving an organization up or down: the updated organization list, or a
 * result code and tip message.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSOrganization;

import java.util.List;

public interface MoveOrgUpOrDownAgentListener {
    void onMoveOrgSuccess(List<USMSOrganization> updatedOrgList);
    void onMoveOrgFailed(int reuslt, String tipMsg);
 
}
