/*
 * Callbacks for fetching a range of all logs: a start notice, the logs with a start and size, or
 * an error code and tip.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSLog;

import java.util.List;

public interface QueryAllLogRangeAgentListener {

    void onStarted();

    void onQuerySucceed(List<USMSLog> queriedLog, int start, int size);

    void onQueryFailed(int errorCode, String tipMsg);
}
