package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.usm.model.USMSUser;

/**
 * 选择一个用户的结果监听器
 */
@Deprecated
public interface UserSelectionPanelListener {

	/**
	 * 当用户选择变化中
	 */
	public void onUserSelectionChanging();

	/**
	 * 确认选择用户
	 * @param selectedUser
	 */
	public void onSingleUserSelectionConfirming(USMSUser selectedUser);

	/**
	 * 取消用户选择
	 */
	public void onCanceling();
}
