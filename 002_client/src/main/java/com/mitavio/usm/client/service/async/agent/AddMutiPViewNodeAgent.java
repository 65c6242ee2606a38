/*
 * Adds one MutiPView node through MutiPViewService.addViewNode on a new thread for each startAdd
 * call. Listeners get onAddStart, then either onAddSuccess with the returned node or onAddFailed
 * with a code. Every catch branch returns, so success is sent only when the request and the sleep
 * both finished without an exception. All callbacks run on the worker thread.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.AddMutiPViewNodeAgentListener;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class AddMutiPViewNodeAgent
{
    private List<AddMutiPViewNodeAgentListener> listeners =
            new ArrayList<AddMutiPViewNodeAgentListener>();

    public void addListener(AddMutiPViewNodeAgentListener lis) {
        this.listeners.add(lis);
    }

    public void removeAllListeners() {
        this.listeners.clear();
    }

    public void startAdd(final USMSOrgMutiPViewNode mutiPViewNode)
    {
        // A new thread per call, so separate calls run at the same time and may finish in any
        // order.
        new Thread(this.getClass().getName() + "-Thread")
        {
            @Override
            public void run() {
                AddMutiPViewNodeAgent.this.fireOnAddStart();
                AddMutiPViewNodeAgent.this.doAdd(mutiPViewNode);
            }
        }.start();
    }

    private void doAdd(USMSOrgMutiPViewNode mutiPViewNode)
    {
        try
        {
            TimeFairy tf = new TimeFairy();
            MutiPViewService tvs = new MutiPViewService();

            // The argument is replaced by the node the service returns, and that returned node is
            // what onAddSuccess gets.
            mutiPViewNode = tvs.addViewNode(mutiPViewNode);

            tf.sleepIfNecessary();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            // A malformed URL maps to 71003; any other non-RPC throwable, null input included,
            // maps to 77001.
            fireOnAddFailed(71003, ErrCodeUtil.explain(71003));
            return;
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            fireOnAddFailed(ex.getCode(), ex.getMessage());
            return;
        } catch (Throwable th) {
            th.printStackTrace();
            fireOnAddFailed(77001, ErrCodeUtil.explain(77001));
            return;
        }

        // Sent outside the try, so an exception from a listener's onAddSuccess is not turned into
        // onAddFailed; it leaves run uncaught and ends the thread.
        fireOnAddSucceed(mutiPViewNode);
    }

    /**
     * Iterates the live list, so listeners should be registered before startAdd rather than while
     * the worker fires events.
     */
    public void fireOnAddStart() {
        for (AddMutiPViewNodeAgentListener lis : this.listeners) {
            lis.onAddStart();
        }
    }

    public void fireOnAddSucceed(USMSOrgMutiPViewNode mutiPViewNode) {
        for (AddMutiPViewNodeAgentListener lis : this.listeners) {
            lis.onAddSuccess(mutiPViewNode);
        }
    }

    public void fireOnAddFailed(int code, String msg) {
        for (AddMutiPViewNodeAgentListener lis : this.listeners) {
            lis.onAddFailed(code, msg);
        }
    }
}
