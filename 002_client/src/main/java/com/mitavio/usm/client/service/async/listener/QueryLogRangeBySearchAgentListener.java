/*
 * Callbacks for fetching a range of logs matching a search: a start notice, the logs with start
 * and size, or an error code and tip.
 */
package com.mitavio.usm.client.service.async.listener;

import com.mitavio.usm.model.USMSLog;

import java.util.List;

public interface QueryLogRangeBySearchAgentListener {

    void onStarted();

    void onQuerySuccess(List<USMSLog> queriedLog, int start, int size);

    void onQueryFailed(int errorCode, String tipMsg);
}
