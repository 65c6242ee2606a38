/*
 * Deletes one MutiPView through MutiPViewService.deleteView on a new thread for each startDel
 * call. Listeners get onDelStart, then onDelSuccess with no payload, or onDelFailed with a code.
 * Every catch returns, so success is sent only after the request and the sleep both finish.
 * Callbacks run on the worker thread and walk the same plain list that addListener changes.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.DelMutiPViewAgentListener;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class DelMutiPViewAgent
{
    private List<DelMutiPViewAgentListener> listeners = new ArrayList<DelMutiPViewAgentListener>();

    public void addListener(DelMutiPViewAgentListener lis) {
        this.listeners.add(lis);
    }

    public void removeAllListeners() {
        this.listeners.clear();
    }

    /**
     * Returns right away; results arrive later through the listeners, on the worker thread.
     */
    public void startDel(final USMSOrgMutiPView mutiPView)
    {
        new Thread(this.getClass().getName() + "-Thread")
        {
            @Override
            public void run() {
                DelMutiPViewAgent.this.fireOnDelStart();
                DelMutiPViewAgent.this.doDel(mutiPView);
            }
        }.start();
    }

    private void doDel(USMSOrgMutiPView mutiPView)
    {
        try
        {
            TimeFairy tf = new TimeFairy();

            MutiPViewService tvs = new MutiPViewService();

            // Any return value of deleteView is ignored, and success carries no data.
            tvs.deleteView(mutiPView);

            tf.sleepIfNecessary();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            // A malformed URL is reported as 71003, with the text from ErrCodeUtil.
            fireOnDelFailed(71003, ErrCodeUtil.explain(71003));
            return;
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            // RPC failures pass through the server's own code and message.
            fireOnDelFailed(ex.getCode(), ex.getMessage());
            return;
        } catch (Throwable th) {
            th.printStackTrace();
            // Any other throwable, a null argument failing inside the service included, becomes
            // 77001.
            fireOnDelFailed(77001, ErrCodeUtil.explain(77001));
            return;
        }

        // Outside the try, so an exception from a listener's onDelSuccess leaves run uncaught
        // instead of being reported as a failure.
        fireOnDelSucceed();
    }

    public void fireOnDelStart() {
        for (DelMutiPViewAgentListener lis : this.listeners) {
            lis.onDelStart();
        }
    }

    public void fireOnDelSucceed() {
        for (DelMutiPViewAgentListener lis : this.listeners) {
            lis.onDelSuccess();
        }
    }

    public void fireOnDelFailed(int code, String msg) {
        for (DelMutiPViewAgentListener lis : this.listeners)
        {
            lis.onDelFailed(code, msg);
        }
    }
}
