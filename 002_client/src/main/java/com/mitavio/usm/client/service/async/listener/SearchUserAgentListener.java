/*
 * Callbacks for a user keyword search, each echoing the keyword: a start notice, the matched
 * users, or an error code and tip.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSUser;

import java.util.List;

public interface SearchUserAgentListener {
    void onStart(String keyword);
    void onSucceed(String keyword,List<USMSUser> matchedUserList);
    void onFailed(String keyword,int errorCode,String errorTip);
}
