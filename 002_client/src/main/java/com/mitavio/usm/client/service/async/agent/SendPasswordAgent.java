/*
 * Sends a password request for one user through UserService on a background thread and reports the
 * progress to registered listeners. startSend starts a named thread that fires onSendStart, and
 * then doSend calls the service and fires either onSendSuccess or onSendFailed with a code and a
 * message. Every callback runs on that worker thread, not on the caller's thread.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class SendPasswordAgent {
	/**
	 * The worker thread iterates this list without locking, so adding or clearing listeners during
	 * a send is not guarded.
	 */
	private List<SendPasswordAgentListener> listeners = new ArrayList<SendPasswordAgentListener>();

	public void addListener(SendPasswordAgentListener lis) {
		listeners.add(lis);
	}
	
	public void removeAllListeners() {
		this.listeners.clear();
	}

	public void startSend(final USMSUser user) {
		Thread thread = new Thread(getClass().getName() + "-Thread") {
			public void run() {
				fireOnSendStart();
				doSend(user);
			}
		};
		
		thread.start();
	}
	
	private void doSend(USMSUser user) {
		// Each failure ends in a single onSendFailed call. HttpRPCException keeps its own code and
		// message, while other errors map to the fixed codes 71003 or 77001, which ErrCodeUtil
		// explains. Success is fired inside the try, so an exception from a success listener also
		// leads to onSendFailed.
		try {
			TimeFairy tf = new TimeFairy();
			UserService service = new UserService();
			service.sendPassword(user);
			tf.sleepIfNecessary();
			fireOnSendSucceed();
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			fireOnSendFailed(71003, ErrCodeUtil.explain(71003));
		} catch (HttpRPCException ex) {
			ex.printStackTrace();
			fireOnSendFailed(ex.getCode(), ex.getMessage());
		} catch (Throwable th) {
			th.printStackTrace();
			fireOnSendFailed(77001, ErrCodeUtil.explain(77001));
		}
	}

	public void fireOnSendStart() {
		for(SendPasswordAgentListener lis : listeners){
			lis.onSendStart();
		}
	}

	public void fireOnSendSucceed() {
		for(SendPasswordAgentListener lis : listeners){
			lis.onSendSuccess();
		}
	}

	public void fireOnSendFailed(int code, String msg) {
		for(SendPasswordAgentListener lis : listeners){
			lis.onSendFailed(code, msg);;
		}
	}
}
