/*
 * Fetches one page of operation logs and the total log count on a background thread and hands both
 * to listeners. startQuery's thread fires onStarted and then doQuery, which asks one LogService
 * for the page and then for the count, in that order. Success passes the page, the total and the
 * requested page size to onQuerySucceed; any exception becomes one onQueryFailed call.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.QueryAllLogRangeAgentListener;
import com.mitavio.usm.client.service.sync.LogService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSLog;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询所有操作日志的代理类
 */
public class QueryAllLogRangeAgent {

    private List<QueryAllLogRangeAgentListener> listeners = new ArrayList<QueryAllLogRangeAgentListener>();

    public QueryAllLogRangeAgent() {
    }

    public void addListener(QueryAllLogRangeAgentListener lis) {
        listeners.add(lis);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    /**
     * The agent checks neither value; both go to getLogRangeList unchanged.
     */
    public void startQuery(final int curPage, final int pageSize) {
        new Thread(getClass().getName() + "-Thread") {

            @SuppressWarnings("SleepWhileInLoop")
            public void run() {
                fireOnQueryStarted();
                doQuery(curPage, pageSize);
            }
        }.start();
    }

    private void doQuery(int curPage, int pageSize) {
        try {
            TimeFairy tf = new TimeFairy();
            List<USMSLog> result = null;
            int totalCount = 0;
            LogService service = new LogService();
            result = service.getLogRangeList(curPage, pageSize);
            // The count is fetched separately after the page, so logs written between the two
            // requests can make the total differ from what the page reflects.
            totalCount = service.getLogCount();
            tf.sleepIfNecessary();
            // Echoing pageSize lets a listener derive the number of pages without keeping its own
            // copy, e.g. 45 logs at 10 per page give 5 pages; a listener exception here is caught
            // below and reported as a failure.
            fireOnQuerySucceed(result, totalCount, pageSize);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            fireOnQueryFailed(71003, ErrCodeUtil.explain(71003));
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            fireOnQueryFailed(ex.getCode(), ex.getMessage());
        } catch (Throwable th) {
            th.printStackTrace();
            // Any other throwable becomes code 77001 with its ErrCodeUtil text, so an unexpected
            // error still produces a failure callback.
            fireOnQueryFailed(77001, ErrCodeUtil.explain(77001));
        }
    }

    private void fireOnQuerySucceed(List<USMSLog> list, int totalCount, int pageSize) {
        for (QueryAllLogRangeAgentListener lis : listeners) {
            lis.onQuerySucceed(list, totalCount, pageSize);
        }
    }

    private void fireOnQueryFailed(int code, String msg) {
        for (QueryAllLogRangeAgentListener lis : listeners) {
            lis.onQueryFailed(code, msg);
        }
    }

    private void fireOnQueryStarted() {
        for (QueryAllLogRangeAgentListener lis : listeners) {
            lis.onStarted();
        }
    }
}
