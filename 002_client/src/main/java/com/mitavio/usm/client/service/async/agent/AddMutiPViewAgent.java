/*
 * Adds one MutiPView through MutiPViewService on a new background thread for each startAdd call.
 * Listeners first get onAddStart, then onAddSuccess with the view the service returned, or
 * onAddFailed with an error code. All callbacks run on the worker thread, not on the caller's. The
 * listener list is a plain ArrayList shared by that thread and any caller of addListener or
 * removeAllListeners.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.AddMutiPViewAgentListener;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class AddMutiPViewAgent
{
    private List<AddMutiPViewAgentListener> listeners = new ArrayList<AddMutiPViewAgentListener>();

    public void addListener(AddMutiPViewAgentListener lis) {
        this.listeners.add(lis);
    }

    public void removeAllListeners() {
        this.listeners.clear();
    }

    public void startAdd(final USMSOrgMutiPView mutiPView)
    {
        // Each call starts its own thread, so two quick calls send two requests at the same time
        // with no ordering between them.
        new Thread(this.getClass().getName() + "-Thread")
        {
            @Override
            public void run() {
                AddMutiPViewAgent.this.fireOnAddStart();
                AddMutiPViewAgent.this.doAdd(mutiPView);
            }
        }.start();
    }

    private void doAdd(USMSOrgMutiPView mutiPView)
    {
        boolean added = false;
        try
        {
            TimeFairy tf = new TimeFairy();
            MutiPViewService tvs = new MutiPViewService();

            // The returned view replaces the argument, so listeners get the server's copy of the
            // view instead of the one that was passed in.
            mutiPView = tvs.addView(mutiPView);

            // sleepIfNecessary runs only after a successful request; on failure the exception
            // skips it, and the failure is reported at once.
            tf.sleepIfNecessary();

            // Set before fireOnAddSucceed, so an exception thrown by a success listener is caught
            // below but does not also send onAddFailed.
            added = true;
            fireOnAddSucceed(mutiPView);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            // A bad server URL is reported as 71003, with the text from ErrCodeUtil.
            fireOnAddFailed(71003, ErrCodeUtil.explain(71003));
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            // Server-side RPC errors pass their own code and message through unchanged.
            fireOnAddFailed(ex.getCode(), ex.getMessage());
        } catch (Throwable th) {
            th.printStackTrace();
            // Any other error before the add succeeded, runtime ones included, maps to 77001, so
            // nothing escapes the thread silently.
            if (!added) {
                fireOnAddFailed(77001, ErrCodeUtil.explain(77001));
            }
        }
    }

    public void fireOnAddStart() {
        for (AddMutiPViewAgentListener lis : this.listeners) {
            lis.onAddStart();
        }
    }

    public void fireOnAddSucceed(USMSOrgMutiPView mutiPView) {
        for (AddMutiPViewAgentListener lis : this.listeners) {
            lis.onAddSuccess(mutiPView);
        }
    }

    public void fireOnAddFailed(int code, String msg) {
        for (AddMutiPViewAgentListener lis : this.listeners) {
            lis.onAddFailed(code, msg);
        }
    }
}
