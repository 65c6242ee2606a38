/*
 * Updates one role through RoleService on a background thread and passes the role returned by the
 * service to listeners. No start event is fired, and the fire methods are private, so events come
 * only from doUpdate.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.UpdateRoleAgentListener;
import com.mitavio.usm.client.service.sync.RoleService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class UpdateRoleAgent {
	private List<UpdateRoleAgentListener> listeners = new ArrayList<UpdateRoleAgentListener>();

	public void addListener(UpdateRoleAgentListener lis) {
		listeners.add(lis);
	}
	
	public void removeAllListeners() {
		this.listeners.clear();
	}

	/**
	 * Returns at once. Each call starts a separate thread, so results of overlapping calls may
	 * arrive in any order.
	 */
	public void startUpdate(final USMSRole role) {
		Thread thread = new Thread(getClass().getName() + "-Thread") {
			public void run() {
				doUpdate(role);
			}
		};
		
		thread.start();
	}
	
	private void doUpdate(USMSRole role) {
		try {
			TimeFairy tf = new TimeFairy();
			USMSRole result = null;
			RoleService service = new RoleService();
			result = service.updateRole(role);
			tf.sleepIfNecessary();
			// This call is inside the try, so an exception thrown by a success listener also
			// triggers onUpdateRoleFailed. Listeners receive whatever updateRole returned.
			fireOnUpdateSucceed(result);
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
	
	private void fireOnUpdateSucceed(USMSRole role) {
		for(UpdateRoleAgentListener lis : listeners){
			lis.onUpdateRoleSucceed(role);
		}
	}
	
	private void fireOnUpdateFailed(int code, String msg) {
		for(UpdateRoleAgentListener lis : listeners){
			lis.onUpdateRoleFailed(code, msg);
		}
	}
}
