/*
 * Loads every organization through OrgService on a background thread and passes the list to
 * listeners. startQuery's thread fires onStartQuery, then doQuery makes one getAllOrganization
 * call; the result goes to onFetchedResult, and any exception becomes a single onFetchResultFailed
 * call.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.QueryOrgAgentListener;
import com.mitavio.usm.client.service.sync.OrgService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询所有组织的代理类
 */
public class QueryAllOrgAgent {

    /**
     * Plain list shared by the calling thread, which adds and clears, and the worker thread, which
     * iterates.
     */
    private List<QueryOrgAgentListener> listeners = new ArrayList<QueryOrgAgentListener>();

    public QueryAllOrgAgent() {
    }

    public void addListener(QueryOrgAgentListener lis) {
        listeners.add(lis);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void startQuery() {
        new Thread(getClass().getName() + "-Thread") {

            @SuppressWarnings("SleepWhileInLoop")
            public void run() {
                fireOnQueryStarted();
                doQuery();
            }
        }.start();
    }

    private void doQuery() {
        try {
            TimeFairy tf = new TimeFairy();
            List<USMSOrganization> result = null;
            OrgService service = new OrgService();
            result = service.getAllOrganization();
            tf.sleepIfNecessary();
            // Whatever getAllOrganization returned, null included, is passed on unchecked; an
            // exception from a listener here is caught below and reported as a failure.
            fireOnQuerySucceed(result);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            // A malformed server URL becomes code 71003 with its ErrCodeUtil text.
            fireOnQueryFailed(71003, ErrCodeUtil.explain(71003));
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            fireOnQueryFailed(ex.getCode(), ex.getMessage());
        } catch (Throwable th) {
            th.printStackTrace();
            fireOnQueryFailed(77001, ErrCodeUtil.explain(77001));
        }
    }

    private void fireOnQuerySucceed(List<USMSOrganization> list) {
        for (QueryOrgAgentListener lis : listeners) {
            lis.onFetchedResult(list);
        }
    }

    private void fireOnQueryFailed(int code, String msg) {
        for (QueryOrgAgentListener lis : listeners) {
            // The failure callback takes the message before the code, the reverse of this method's
            // parameters.
            lis.onFetchResultFailed(msg, code);
        }
    }

    private void fireOnQueryStarted() {
        for (QueryOrgAgentListener lis : listeners) {
            lis.onStartQuery();
        }
    }
}
