/*
 * Saves a batch of view nodes and then a batch of organization view wrappers through one
 * MutiPViewService on a background thread. startUpdate fires onUpdateStart. doUpdate then sends
 * each node and each wrapper in order, passing the updateOrg flag to every wrapper call. Success
 * is reported after the try block and carries both lists the caller supplied. Any exception
 * returns early after a single onUpdateFailed.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.UpdateOrgViewWrapperAndViewNodeAgentListener;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class UpdateOrgViewWrapperAndViewNodeAgent {
	private List<UpdateOrgViewWrapperAndViewNodeAgentListener> listeners = new ArrayList<UpdateOrgViewWrapperAndViewNodeAgentListener>();
	
	public UpdateOrgViewWrapperAndViewNodeAgent(){
	}

	public void addListener(UpdateOrgViewWrapperAndViewNodeAgentListener lis) {
		listeners.add(lis);
	}
	
	public void removeAllListeners() {
		this.listeners.clear();
	}

	/**
	 * An empty list is simply skipped. A null list makes its loop throw NullPointerException,
	 * which the Throwable branch reports as code 77001.
	 */
	public void startUpdate(final List<USMSOrgMutiPViewNode> mutiPViewNodes, final List<USMSOrganizationViewWrapper> orgViewWrapperList, final boolean updateOrg) {
		Thread thread = new Thread(getClass().getName() + "-Thread") {
			public void run() {
				fireOnUpdateStart();
				doUpdate(mutiPViewNodes, orgViewWrapperList, updateOrg);
			}
		};
		
		thread.start();
	}
	
	private void doUpdate(List<USMSOrgMutiPViewNode> mutiPViewNodes, List<USMSOrganizationViewWrapper> orgViewWrapperList, boolean updateOrg) {
		try {
			TimeFairy tf = new TimeFairy();
			MutiPViewService tvs = new MutiPViewService();
			// All nodes are sent before any wrapper. A failure partway leaves the earlier updates
			// applied, and this class does not undo them.
			for(USMSOrgMutiPViewNode mutiPViewNode : mutiPViewNodes){
				tvs.updateViewNode(mutiPViewNode);
			}
			for(USMSOrganizationViewWrapper wrapper : orgViewWrapperList){
				tvs.updateViewWrapper(wrapper, updateOrg);
			}
			tf.sleepIfNecessary();
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			fireOnUpdateFailed(71003, ErrCodeUtil.explain(71003));
			return;
		} catch (HttpRPCException ex) {
			ex.printStackTrace();
			fireOnUpdateFailed(ex.getCode(), ex.getMessage());
			return;
		} catch (Throwable th) {
			th.printStackTrace();
			fireOnUpdateFailed(77001, ErrCodeUtil.explain(77001));
			return;
		}
		// The lists are handed back in the order wrappers then nodes, the reverse of the order in
		// which they were saved. They are the caller's own lists, not values returned by the
		// service.
		fireOnUpdateSucceed(orgViewWrapperList, mutiPViewNodes);
	}

	public void fireOnUpdateStart() {
		for(UpdateOrgViewWrapperAndViewNodeAgentListener lis : listeners){
			lis.onUpdateStart();
		}
	}

	public void fireOnUpdateSucceed(List<USMSOrganizationViewWrapper> orgWrapperList, List<USMSOrgMutiPViewNode> mutiPViewNodeList) {
		for(UpdateOrgViewWrapperAndViewNodeAgentListener lis : listeners){
			lis.onUpdateSuccess(orgWrapperList, mutiPViewNodeList);
		}
	}

	public void fireOnUpdateFailed(int code, String msg) {
		for(UpdateOrgViewWrapperAndViewNodeAgentListener lis : listeners){
			lis.onUpdateFailed(code, msg);;
		}
	}
}
