/*
 * Callbacks fired on the agent's thread: onStarted, then onQuerySuccess with the users or
 * onQueryFailed with a code and message.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.usm.model.USMSUser;

import java.util.List;

public interface QueryUserListByOrgUserMutiSelectionResultAgentListener
{
	
	void onStarted();

	void onQuerySuccess(List<USMSUser> users);

	void onQueryFailed(int code, String msg);

}
