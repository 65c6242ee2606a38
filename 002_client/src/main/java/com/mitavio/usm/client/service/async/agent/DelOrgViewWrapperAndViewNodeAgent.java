/*
 * Deletes a set of multi-view nodes and then a set of organization view wrappers on one background
 * thread, reporting start, success or failure to registered listeners. startDel's thread fires
 * onDelStart, then doDel uses a single MutiPViewService to delete every node first and only
 * afterwards every wrapper, passing the same delOrg flag to each wrapper deletion. The first
 * exception in either loop stops both and becomes one onDelFailed call; onDelSuccess is sent only
 * when nothing threw. Callbacks triggered by startDel run on the worker thread.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.DelOrgViewWrapperAndViewNodeAgentListener;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 删除组织视图及组织视图节点的代理类
 */
public class DelOrgViewWrapperAndViewNodeAgent {

    private List<DelOrgViewWrapperAndViewNodeAgentListener> listeners = new ArrayList<DelOrgViewWrapperAndViewNodeAgentListener>();

    public DelOrgViewWrapperAndViewNodeAgent() {
    }

    public void addListener(DelOrgViewWrapperAndViewNodeAgentListener lis) {
        listeners.add(lis);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void startDel(
            final List<USMSOrgMutiPViewNode> mutiPViewNodes,
            final List<USMSOrganizationViewWrapper> orgViewWrapperList, final boolean delOrg) {
        // The thread is named after the runtime class plus "-Thread", which identifies it in
        // thread dumps.
        new Thread(getClass().getName() + "-Thread") {

            @SuppressWarnings("SleepWhileInLoop")
            public void run() {
                fireOnDelStart();
                doDel(mutiPViewNodes, orgViewWrapperList, delOrg);
            }
        }.start();
    }

    private void doDel(List<USMSOrgMutiPViewNode> mutiPViewNodes,
            List<USMSOrganizationViewWrapper> orgViewWrapperList, boolean delOrg) {
        try {
            TimeFairy tf = new TimeFairy();
            MutiPViewService tvs = new MutiPViewService();
            for (USMSOrgMutiPViewNode mutiPViewNode : mutiPViewNodes) {
                tvs.delViewNode(mutiPViewNode);
            }
            // Wrappers are reached only after all nodes were deleted; if, say, the second of three
            // nodes fails, no wrapper is touched and the first node stays deleted.
            for (USMSOrganizationViewWrapper wrapper : orgViewWrapperList) {
                tvs.delViewWrapper(wrapper, delOrg);
            }
            tf.sleepIfNecessary();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            fireOnDelFailed(71003, ErrCodeUtil.explain(71003));
            return;
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            // The HTTP RPC failure keeps the code and message it carried, instead of one of the
            // fixed codes used by the other branches.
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
        for (DelOrgViewWrapperAndViewNodeAgentListener lis : listeners) {
            lis.onDelStart();
        }
    }

    public void fireOnDelSucceed() {
        for (DelOrgViewWrapperAndViewNodeAgentListener lis : listeners) {
            lis.onDelSuccess();
        }
    }

    public void fireOnDelFailed(int code, String msg) {
        for (DelOrgViewWrapperAndViewNodeAgentListener lis : listeners) {
            lis.onDelFailed(code, msg);
        }
    }
}
