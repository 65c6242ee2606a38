/*
 * Callbacks from a user selection panel: loading, shown, and selection confirmed or canceled with
 * users.
 */
package com.mitavio.usm.client.ui.api;

import com.mitavio.usm.model.USMSUser;

import java.util.List;

public interface UserSelectionPanelListener {
    public void onPanelWaiting();
    public void onPanelShow();
    public void onUserSelected(List<USMSUser> user);
    public void onUserSelectionCanceled(List<USMSUser> user);
}
