/*
 * Callbacks from OrgSelectionTreePanel: the confirmed organization list, or a cancellation.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.usm.model.USMSOrganization;

import java.util.List;

public interface OrgSelectionTreePanelListener {

	public void onOrgsSelected(List<USMSOrganization> orgs);

	public void onCanceling();

}
