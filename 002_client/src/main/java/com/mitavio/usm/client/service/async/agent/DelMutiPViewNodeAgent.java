/*
 * Deletes a list of MutiPView nodes on a new thread for each startDel call, one delViewNode
 * request per node, in list order. Listeners get onDelStart, then one onDelSuccess after all
 * deletions, or one onDelFailed for the first error. Callbacks run on the worker thread, and
 * nothing is sent per node.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.DelMutiPViewNodeAgentListener;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class DelMutiPViewNodeAgent
{
    private List<DelMutiPViewNodeAgentListener> listeners =
            new ArrayList<DelMutiPViewNodeAgentListener>();

    public void addListener(DelMutiPViewNodeAgentListener lis) {
        this.listeners.add(lis);
    }

    public void removeAllListeners() {
        this.listeners.clear();
    }

    public void startDel(final List<USMSOrgMutiPViewNode> mutiPViewNodeList)
    {
        // Each call has its own thread, so two lists deleted at the same time may interleave their
        // requests.
        new Thread(this.getClass().getName() + "-Thread")
        {
            @Override
            public void run()
            {
                DelMutiPViewNodeAgent.this.fireOnDelStart();
                DelMutiPViewNodeAgent.this.doDel(mutiPViewNodeList);
            }
        }.start();
    }

    private void doDel(List<USMSOrgMutiPViewNode> mutiPViewNodeList)
    {
        try
        {
            TimeFairy tf = new TimeFairy();
            MutiPViewService tvs = new MutiPViewService();

            // The first failing node ends the loop. Nodes already deleted stay deleted, and the
            // nodes after it are never sent. An empty list sends no request and still reports
            // success.
            for (USMSOrgMutiPViewNode node : mutiPViewNodeList)
            {
                tvs.delViewNode(node);
            }

            // Runs only when every deletion succeeded; a failure skips it and is reported at once.
            tf.sleepIfNecessary();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            fireOnDelFailed(71003, ErrCodeUtil.explain(71003));
            return;
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            fireOnDelFailed(ex.getCode(), ex.getMessage());
            return;
        } catch (Throwable th) {
            th.printStackTrace();
            // A null list or a null node that fails in the service is reported as 77001.
            fireOnDelFailed(77001, ErrCodeUtil.explain(77001));
            return;
        }

        // Called after the try, so a listener exception here leaves run uncaught rather than being
        // reported as onDelFailed.
        fireOnDelSucceed();
    }

    public void fireOnDelStart() {
        for (DelMutiPViewNodeAgentListener lis : this.listeners) {
            lis.onDelStart();
        }
    }

    public void fireOnDelSucceed() {
        for (DelMutiPViewNodeAgentListener lis : this.listeners) {
            lis.onDelSuccess();
        }
    }

    public void fireOnDelFailed(int code, String msg) {
        for (DelMutiPViewNodeAgentListener lis : this.listeners) {
            lis.onDelFailed(code, msg);
        }
    }
}
