/*
 * Loads sync events from the server on a new named thread and reports the list, or an error code,
 * through the agent callbacks.
 */
package com.mitavio.usm.client.ui.sync.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.SyncService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.SyncEvent;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.List;

public class QuerySyncEventAgent extends AbstractAgent<List<SyncEvent>> {

	/**
	 * 开始获取同步事件
	 */
	public void startQuerySyncEvent() {
		new Thread(this.getClass().getName() + "-Thread") {
			public void run() {
				doQuerySyncEvent();
			}
		}.start();
	}

	private void doQuerySyncEvent() {
		try {
			// This call sits inside the try, so an exception from a start callback ends in
			// fireOnFailed with code 77001.
			fireOnStart();
			TimeFairy tf = new TimeFairy();
			SyncService service = new SyncService();
			// The arguments 0 and 30 are fixed, so no caller input changes which events are
			// requested.
			List<SyncEvent> result = service.getSyncEvent(0, 30);
			tf.sleepIfNecessary();
			fireOnSucceed(result);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			fireOnFailed(71003,ErrCodeUtil.explain(71003));
		} catch (HttpRPCException ex) {
			ex.printStackTrace();
			fireOnFailed(ex.getCode(),ex.getMessage());
		} catch (Throwable th) {
			th.printStackTrace();
			fireOnFailed(77001,ErrCodeUtil.explain(77001));
		}
		
	}

}
