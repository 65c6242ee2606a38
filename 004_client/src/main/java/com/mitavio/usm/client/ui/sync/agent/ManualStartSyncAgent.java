/*
 * Runs a manual sync request on a new thread named after the class and reports the outcome to the
 * agent's listeners through the start, success and failure callbacks.
 */
package com.mitavio.usm.client.ui.sync.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.SyncService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.SyncEvent;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;

public class ManualStartSyncAgent extends AbstractAgent<SyncEvent> {
	
	/**
	 * 开始手动同步
	 */
	public void startSync() {
		new Thread(this.getClass().getName() + "-Thread") {
			public void run() {
				// This call sits outside doStartSync's try, so an exception thrown from a start
				// callback is not reported through fireOnFailed.
				fireOnStart();
				doStartSync();
			}
		}.start();
	}

	private void doStartSync() {
		try {
			TimeFairy tf = new TimeFairy();
			SyncService service = new SyncService();
			SyncEvent ret = service.startManualSync();
			// The TimeFairy is created before the service call and checked after it, so any wait
			// it adds comes before the success callback.
			tf.sleepIfNecessary();
			fireOnSucceed(ret);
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
