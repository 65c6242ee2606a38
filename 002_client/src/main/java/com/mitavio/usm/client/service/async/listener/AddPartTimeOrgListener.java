/*
 * Outcome callbacks for adding a part-time organization: the organization on success, or only a
 * result code on failure.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSOrganization;

public interface AddPartTimeOrgListener {
    void onAddPartTimeOrgSuccess(USMSOrganization parTimeOrg);
    void onAddPartTimeOrgFailed(int resultCode);
}
