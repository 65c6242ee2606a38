/*
 * Outcome callbacks for fetching a range of logs by type: the logs with start and size, or an
 * error code and tip.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSLog;

import java.util.List;

public interface QueryLogRangeByTypeAgentListener {

    void onQuerySucceed(List<USMSLog> queriedLog, int start, int size);

    void onQueryFailed(int errorCode, String tipMsg);
}
