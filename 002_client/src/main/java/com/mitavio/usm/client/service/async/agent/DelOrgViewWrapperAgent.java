/*
 * Deletes a batch of organization view wrappers on a background thread and reports the outcome to
 * registered listeners. startDel starts a new thread that fires onDelStart and then runs doDel,
 * which sends each wrapper through one MutiPViewService in list order. The first exception ends
 * the batch and becomes a single onDelFailed call with a code and message; otherwise onDelSuccess
 * follows. Callbacks triggered by startDel run on that worker thread, not on the caller's.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.DelOrgViewWrapperAgentListener;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 删除组织视图Wrapper 的代理类
 */
public class DelOrgViewWrapperAgent {

    /**
     * Plain list that every fire method walks in registration order; a listener added twice is
     * notified twice.
     */
    private List<DelOrgViewWrapperAgentListener> listeners = new ArrayList<DelOrgViewWrapperAgentListener>();

    public DelOrgViewWrapperAgent() {
    }

    public void addListener(DelOrgViewWrapperAgentListener lis) {
        listeners.add(lis);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void startDel(
            final List<USMSOrganizationViewWrapper> orgViewWrapperList, final boolean delOrg) {
        new Thread(getClass().getName() + "-Thread") {

            @SuppressWarnings("SleepWhileInLoop")
            public void run() {
                fireOnDelStart();
                doDel(orgViewWrapperList, delOrg);
            }
        }.start();
    }

    private void doDel(List<USMSOrganizationViewWrapper> orgViewWrapperList,
            boolean delOrg) {
        try {
            TimeFairy tf = new TimeFairy();
            MutiPViewService tvs = new MutiPViewService();
            // An empty list makes no calls and still reports success; a failure part way leaves
            // earlier wrappers deleted and skips the rest.
            for (USMSOrganizationViewWrapper wrapper : orgViewWrapperList) {
                tvs.delViewWrapper(wrapper, delOrg);
            }
            // Reached only when every delViewWrapper call returned without throwing.
            tf.sleepIfNecessary();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            fireOnDelFailed(71003, ErrCodeUtil.explain(71003));
            // Returning here keeps onDelSuccess from following a failure.
            return;
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            fireOnDelFailed(ex.getCode(), ex.getMessage());
            return;
        } catch (Throwable th) {
            th.printStackTrace();
            fireOnDelFailed(77001, ErrCodeUtil.explain(77001));
            return;
        }

        fireOnDelSucceed();
    }

    public void fireOnDelStart() {
        for (DelOrgViewWrapperAgentListener lis : listeners) {
            lis.onDelStart();
        }
    }

    public void fireOnDelSucceed() {
        for (DelOrgViewWrapperAgentListener lis : listeners) {
            lis.onDelSuccess();
        }
    }

    public void fireOnDelFailed(int code, String msg) {
        for (DelOrgViewWrapperAgentListener lis : listeners) {
            lis.onDelFailed(code, msg);
        }
    }
}
