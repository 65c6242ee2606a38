/*
 * Callbacks for the user search agent: a start notice, then a page with the total count and page
 * size, or a failure.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.usm.model.USMSUser;

import java.util.List;

public interface SearchUserByTypeAndConditionAgentListener {
    public void onStart();
    public void onSucceed(List<USMSUser> list,int totalCount,int size);
    public void onFailed(String msg,int code);
}
