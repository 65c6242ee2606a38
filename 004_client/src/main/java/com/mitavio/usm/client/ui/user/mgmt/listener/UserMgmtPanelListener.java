/*
 * Callback interface through which a user management panel reports the user in a newly selected
 * table row.
 */
package com.mitavio.usm.client.ui.user.mgmt.listener;

import com.mitavio.usm.model.USMSUser;

/**
 * 用户管理面板监听器
 *
 */
public interface UserMgmtPanelListener {
	
	void onUserTableRowSelected(USMSUser user);
}
