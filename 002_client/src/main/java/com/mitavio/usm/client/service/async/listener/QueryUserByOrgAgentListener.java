/*
 * Callbacks for a paged user query by organization, each carrying the organization id: a start
 * notice, a page of users, or an error code and tip.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.sql.PageResult;
import com.mitavio.usm.model.USMSUser;

public interface QueryUserByOrgAgentListener {
    void onStart(String orgId);
    void onSucceed(String orgId,PageResult<USMSUser> result);
    void onFailed(String orgId,int errorCode,String errorTip);
}
