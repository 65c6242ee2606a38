/*
 * Adds a USMSOrganizationViewWrapper through MutiPViewService.addViewWrapper on a new thread for
 * each startAdd call. Listeners are told about the start, then about the result. The addOrg flag
 * is passed to the service unchanged; how the service uses it is up to the service. The success
 * result is the wrapper the service returns, not the one passed in. Failures become onAddFailed
 * with 71003, the RPC error's own code, or 77001.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.AddOrgViewWrapperAgentListener;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class AddOrgViewWrapperAgent
{
    private List<AddOrgViewWrapperAgentListener> listeners =
            new ArrayList<AddOrgViewWrapperAgentListener>();

    public void addListener(AddOrgViewWrapperAgentListener lis) {
        this.listeners.add(lis);
    }

    public void removeAllListeners() {
        this.listeners.clear();
    }

    /**
     * Returns right away; the outcome reaches listeners later, on the worker thread.
     */
    public void startAdd(final USMSOrganizationViewWrapper orgViewWrapper, final boolean addOrg)
    {
        new Thread(this.getClass().getName() + "-Thread")
        {
            @Override
            public void run() {
                AddOrgViewWrapperAgent.this.fireOnAddStart();
                AddOrgViewWrapperAgent.this.doAdd(orgViewWrapper, addOrg);
            }
        }.start();
    }

    private void doAdd(USMSOrganizationViewWrapper orgViewWrapper, boolean addOrg)
    {
        // Assigned only inside the try; every catch returns, so ovw is set whenever the success
        // call below is reached.
        USMSOrganizationViewWrapper ovw;
        try
        {
            TimeFairy tf = new TimeFairy();
            MutiPViewService tvs = new MutiPViewService();

            ovw = tvs.addViewWrapper(orgViewWrapper, addOrg);

            // Skipped when the request throws, so any wait from sleepIfNecessary applies only on
            // the success path.
            tf.sleepIfNecessary();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            fireOnAddFailed(71003, ErrCodeUtil.explain(71003));
            return;
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            fireOnAddFailed(ex.getCode(), ex.getMessage());
            return;
        } catch (Throwable th) {
            th.printStackTrace();
            // Anything else, such as a runtime error or a null argument failing inside the
            // service, is reported as 77001 instead of escaping the thread.
            fireOnAddFailed(77001, ErrCodeUtil.explain(77001));
            return;
        }

        // Called after the try, so an exception thrown by a success listener is not reported back
        // as onAddFailed.
        fireOnAddSucceed(ovw);
    }

    public void fireOnAddStart()
    {
        for (AddOrgViewWrapperAgentListener lis : this.listeners)
        {
            lis.onAddStart();
        }
    }

    public void fireOnAddSucceed(USMSOrganizationViewWrapper orgViewWrapper)
    {
        for (AddOrgViewWrapperAgentListener lis : this.listeners) {
            lis.onAddSuccess(orgViewWrapper);
        }
    }

    public void fireOnAddFailed(int code, String msg) {
        for (AddOrgViewWrapperAgentListener lis : this.listeners) {
            lis.onAddFailed(code, msg);
        }
    }
}
