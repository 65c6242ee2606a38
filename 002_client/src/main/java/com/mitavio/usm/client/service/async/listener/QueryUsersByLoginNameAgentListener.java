/*
 * Outcome callbacks for querying users by login name: the matching user list, or an error code and
 * tip.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSUser;

import java.util.List;

public interface QueryUsersByLoginNameAgentListener {

    void onQuerySucceed(List<USMSUser> queriedUserList);

    void onQueryFailed(int errorCode, String errorTip);
}
