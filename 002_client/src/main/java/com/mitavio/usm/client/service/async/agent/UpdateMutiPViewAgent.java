/*
 * Updates one multi-view record through MutiPViewService on a background thread. The thread fires
 * onUpdateStart, then either onUpdateSuccess or onUpdateFailed. doUpdate replaces its local
 * reference with the object that updateView returns, so success listeners receive that object
 * rather than the one passed to startUpdate. Each failure branch returns early, which lets the
 * success event sit after the try block.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.UpdateMutiPViewAgentListener;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class UpdateMutiPViewAgent {
	private List<UpdateMutiPViewAgentListener> listeners = new ArrayList<UpdateMutiPViewAgentListener>();

	public void addListener(UpdateMutiPViewAgentListener lis) {
		listeners.add(lis);
	}
	
	public void removeAllListeners() {
		this.listeners.clear();
	}

	public void startUpdate(final USMSOrgMutiPView mutiPView) {
		Thread thread = new Thread(getClass().getName() + "-Thread") {
			@Override
			public void run() {
				fireOnUpdateStart();
				doUpdate(mutiPView);
			}
		};
		
		thread.start();
	}
	
	private void doUpdate(USMSOrgMutiPView mutiPView) {
		try {
			TimeFairy tf = new TimeFairy();
			MutiPViewService tvs = new MutiPViewService();
			// If updateView throws, the reference keeps the caller's object, but it is never used
			// because every catch returns.
			mutiPView = tvs.updateView(mutiPView);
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
		// Outside the try, so a listener throwing here does not lead to onUpdateFailed.
		fireOnUpdateSucceed(mutiPView);
	}

	/**
	 * Runs on the worker thread before the service call. A listener exception here escapes run and
	 * ends the thread without any failure event.
	 */
	public void fireOnUpdateStart() {
		for(UpdateMutiPViewAgentListener lis : listeners){
			lis.onUpdateStart();
		}
	}

	public void fireOnUpdateSucceed(USMSOrgMutiPView mutiPView) {
		for(UpdateMutiPViewAgentListener lis : listeners){
			lis.onUpdateSuccess(mutiPView);
		}
	}

	public void fireOnUpdateFailed(int code, String msg) {
		for(UpdateMutiPViewAgentListener lis : listeners){
			lis.onUpdateFailed(code, msg);;
		}
	}
}
