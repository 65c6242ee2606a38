/*
 * Updates a list of users through UserService one at a time on a background thread and collects
 * the user that each call returns. Listeners get onUpdateSuccess with that new list, or
 * onUpdateFailed with a code and message. No start event is fired.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.UpdateUserAgentListener;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class UpdateUserAgent {
	private List<UpdateUserAgentListener> listeners = new ArrayList<UpdateUserAgentListener>();

	public void addListener(UpdateUserAgentListener lis) {
		listeners.add(lis);
	}
	
	public void removeAllListeners() {
		this.listeners.clear();
	}

	public void startUpdate(final List<USMSUser> userList) {
		Thread thread = new Thread(getClass().getName() + "-Thread") {
			public void run() {
				doUpdate(userList);
			}
		};
		
		thread.start();
	}
	
	private void doUpdate(List<USMSUser> userList) {
		try {
			TimeFairy tf = new TimeFairy();
			// A fresh list, so the caller's list is not modified. Its order matches userList.
			List<USMSUser> list = new ArrayList<USMSUser>();
			UserService service = new UserService();
			// The first failing user stops the loop. Users already sent stay updated, and the
			// partial result list is dropped without reaching listeners.
			for(USMSUser user : userList){
				USMSUser newUser = service.updateUser(user);
				list.add(newUser);
			}
			tf.sleepIfNecessary();
			// This call is inside the try, so a success listener that throws is also told the
			// update failed.
			fireOnUpdateSucceed(list);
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

	public void fireOnUpdateSucceed(List<USMSUser> userList) {
		for(UpdateUserAgentListener lis : listeners){
			lis.onUpdateSuccess(userList);
		}
	}

	public void fireOnUpdateFailed(int code, String msg) {
		for(UpdateUserAgentListener lis : listeners){
			lis.onUpdateFailed(code, msg);;
		}
	}
}
