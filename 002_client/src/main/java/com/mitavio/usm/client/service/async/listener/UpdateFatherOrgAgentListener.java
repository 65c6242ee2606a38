/*
 * Outcome callbacks for changing an organization's parent: the updated organization list, or a
 * result code and tip.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSOrganization;

import java.util.List;

public interface UpdateFatherOrgAgentListener {
    void onUpdateFatherOrgSuccess(List<USMSOrganization> updatedOrgList);
    void onUpdateFatherOrgFailed(int reuslt, String tipMsg);
}
