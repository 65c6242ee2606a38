/*
 * Sends every organization in a list to OrgService.updateOrg on a background thread and notifies
 * listeners with the same list on success or with a code and message on failure. startMove's
 * thread runs doMove directly, and no start event is fired. Updates go out in list order through
 * one OrgService, and the first exception stops the rest.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.MoveOrgUpOrDownAgentListener;
import com.mitavio.usm.client.service.sync.OrgService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class MoveOrgUpOrDownAgent {

    private List<MoveOrgUpOrDownAgentListener> listeners = new ArrayList<MoveOrgUpOrDownAgentListener>();

    public MoveOrgUpOrDownAgent() {
    }

    public void addListener(MoveOrgUpOrDownAgentListener lis) {
        listeners.add(lis);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void startMove(final List<USMSOrganization> orgList) {
        new Thread(getClass().getName() + "-Thread") {

            @SuppressWarnings("SleepWhileInLoop")
            public void run() {
                doMove(orgList);
            }
        }.start();
    }

    private void doMove(List<USMSOrganization> orgList) {
        try {
            TimeFairy tf = new TimeFairy();
            OrgService service = new OrgService();
            // The agent makes no copy: the organizations are sent as given, and the success
            // callback receives the very list that was passed in.
            for (USMSOrganization org : orgList) {
                service.updateOrg(org);
            }
            tf.sleepIfNecessary();
            // Inside the try, so an exception from a listener's onMoveOrgSuccess is caught below
            // and turned into onMoveOrgFailed.
            fireOnMoveOrgUpOrDownSucceed(orgList);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            // A malformed server URL maps to code 71003 and the message ErrCodeUtil gives for that
            // code.
            fireOnMoveOrgUpOrDownFailed(71003, ErrCodeUtil.explain(71003));
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            fireOnMoveOrgUpOrDownFailed(ex.getCode(), ex.getMessage());
        } catch (Throwable th) {
            th.printStackTrace();
            fireOnMoveOrgUpOrDownFailed(77001, ErrCodeUtil.explain(77001));
        }
    }

    public void fireOnMoveOrgUpOrDownSucceed(List<USMSOrganization> orgList) {
        for (MoveOrgUpOrDownAgentListener lis : listeners) {
            lis.onMoveOrgSuccess(orgList);
        }
    }

    public void fireOnMoveOrgUpOrDownFailed(int code, String msg) {
        for (MoveOrgUpOrDownAgentListener lis : listeners) {
            lis.onMoveOrgFailed(code, msg);
        }
    }
}
