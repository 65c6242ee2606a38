/*
 * Fetches the sync log entries for one event after a given time on a new named thread, and reports
 * the resulting wrapper or an error through the agent callbacks.
 */
package com.mitavio.usm.client.ui.sync.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.SyncService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.SyncEventLogWrapper;
import com.mitavio.usm.model.SyncEvent;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.Date;

public class QueryIncrementSyncLogAgent extends AbstractAgent<SyncEventLogWrapper> {

	/**
	 * 开始获取同步事件的增量日志
	 */
	public void startQueryIncrementSyncLog(final SyncEvent event, final Date afterTime, final int start, final int size) {
		new Thread(this.getClass().getName() + "-Thread") {
			public void run() {
				// event, afterTime, start and size are captured as final parameters and passed
				// unchanged to the service.
				doQueryIncrementSyncLog(event, afterTime, start, size);
			}
		}.start();
	}

	private void doQueryIncrementSyncLog(SyncEvent event, Date afterTime, int start, int size) {
		try {
			// This call sits inside the try, so an exception from a start callback ends in
			// fireOnFailed with code 77001.
			fireOnStart();
			TimeFairy tf = new TimeFairy();
			SyncService service = new SyncService();
			SyncEventLogWrapper result = service.getIncrementEventSyncLog(event, afterTime, start, size);
			tf.sleepIfNecessary();
			fireOnSucceed(result);
		} catch (MalformedURLException ex) {
			// MalformedURLException becomes code 71003 and any other throwable that is not an
			// HttpRPCException becomes 77001, each with ErrCodeUtil's explanation; an
			// HttpRPCException keeps its own code and message.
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
