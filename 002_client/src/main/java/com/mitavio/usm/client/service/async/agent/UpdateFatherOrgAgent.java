/*
 * Sends a list of organizations to OrgService one at a time on a background thread, then reports
 * the outcome to listeners. No start event is fired. Listeners hear success, which carries the
 * same list, or failure, which carries a code and message.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.UpdateFatherOrgAgentListener;
import com.mitavio.usm.client.service.sync.OrgService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class UpdateFatherOrgAgent {
	private List<UpdateFatherOrgAgentListener> listeners = new ArrayList<UpdateFatherOrgAgentListener>();

	public void addListener(UpdateFatherOrgAgentListener lis) {
		listeners.add(lis);
	}
	
	public void removeAllListeners() {
		this.listeners.clear();
	}

	/**
	 * Returns at once. Each call starts its own thread, so overlapping calls may finish in any
	 * order.
	 */
	public void startUpdate(final List<USMSOrganization> orgList) {
		Thread thread = new Thread(getClass().getName() + "-Thread") {
			public void run() {
				doUpdate(orgList);
			}
		};
		
		thread.start();
	}
	
	private void doUpdate(List<USMSOrganization> orgList) {
		try {
			TimeFairy tf = new TimeFairy();
			OrgService service = new OrgService();
			// Updates run in list order and stop at the first exception, so earlier organizations
			// may already be updated when onUpdateFatherOrgFailed fires. An empty list goes
			// straight to success.
			for(USMSOrganization org : orgList){
				service.updateOrg(org);
			}
			tf.sleepIfNecessary();
			// The list passed back is the caller's own list, not values produced by the service. A
			// listener that throws here is reported as failure code 77001.
			fireOnUpdateSucceed(orgList);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			fireOnUpdateFailed(71003, ErrCodeUtil.explain(71003));
		} catch (HttpRPCException ex) {
			ex.printStackTrace();
			fireOnUpdateFailed(ex.getCode(), ex.getMessage());
		} catch (Throwable th) {
			th.printStackTrace();
			fireOnUpdateFailed(77001, ErrCodeUtil.explain(77001));
		}
	}

	public void fireOnUpdateSucceed(List<USMSOrganization> orgList) {
		for(UpdateFatherOrgAgentListener lis : listeners){
			lis.onUpdateFatherOrgSuccess(orgList);
		}
	}

	public void fireOnUpdateFailed(int code, String msg) {
		for(UpdateFatherOrgAgentListener lis : listeners){
			lis.onUpdateFatherOrgFailed(code, msg);;
		}
	}
}
