/*
 * Sends a batch of organisations to OrgService for update on a background thread and reports
 * through AbstractAgent's start, success and failure notifications, passing the list returned by
 * the service on success.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.OrgService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.List;

public class UpdateOrgsAgent extends AbstractAgent<List<USMSOrganization>> {

    /**
     * 更新组织
     *
     * @param orgs
     */
    public void startUpdateOrgs(final List<USMSOrganization> orgs) {
        (new Thread(getClass().getName() + "-Thread") {

            @Override
            public void run() {
                // Start fires before doUpdateOrgs's try, so a start listener that throws is not
                // reported as a failure.
                fireOnStart();
                doUpdateOrgs(orgs);
            }
        }).start();
    }

    private void doUpdateOrgs(List<USMSOrganization> orgs) {
        try {
            TimeFairy tf = new TimeFairy();
            OrgService service = new OrgService();
            // Reassigning the parameter makes success carry the list returned by the service
            // rather than the list that was submitted.
            orgs = service.updateOrgs( orgs);
            tf.sleepIfNecessary();
            fireOnSucceed(orgs);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            // Errors are mapped as follows: 71003 for a malformed URL, the RPC's own code and
            // message for HttpRPCException, or 77001 for anything else.
            fireOnFailed(71003, ErrCodeUtil.explain(71003));
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            fireOnFailed(ex.getCode(), ex.getMessage());
        } catch (Throwable th) {
            th.printStackTrace();
            fireOnFailed(77001, ErrCodeUtil.explain(77001));
        }
    }
}
