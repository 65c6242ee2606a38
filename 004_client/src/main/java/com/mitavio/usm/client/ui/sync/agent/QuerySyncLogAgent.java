/*
 * Loads one page of an event's sync log entries, plus the total count of that event's log entries,
 * on a new named thread, and reports both together as a PageResult.
 */
package com.mitavio.usm.client.ui.sync.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.sql.PageResult;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.SyncService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.SyncEvent;
import com.mitavio.usm.model.SyncLog;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuerySyncLogAgent extends AbstractAgent<Map<SyncEvent, PageResult<SyncLog>>> {

	/**
	 * 开始获取同步事件日志
	 */
	public void startQuerySyncLog(final SyncEvent event, final int start, final int size) {
		new Thread(this.getClass().getName() + "-Thread") {
			public void run() {
				// The start argument arrives in doQuerySyncLog as curPage and is used there as a
				// 1-based page number.
				doQuerySyncLog(event, start, size);
			}
		}.start();
	}

	private void doQuerySyncLog(SyncEvent event, int curPage, int pageSize) {
		try {
			fireOnStart();
			TimeFairy tf = new TimeFairy();
			SyncService service = new SyncService();
			// Turns the 1-based page into an offset. Page 3 with size 20 gives (3 - 1) * 20 = 40,
			// and page 1 gives 0. Page 0 would give a negative offset.
			List<SyncLog> result = service.getEventSyncLog(event, (curPage - 1)
					* pageSize, pageSize);
			// The total comes from a second, separate call made after the page is fetched.
			int count = service.getEventSyncLogCount(event);
			
			tf.sleepIfNecessary();
			Map<SyncEvent, PageResult<SyncLog>> map = new HashMap<SyncEvent, PageResult<SyncLog>>();
			// The map holds exactly one entry, keyed by the queried event, whose PageResult
			// carries the count, the page, the page size and the entries.
			map.put(event, new PageResult<SyncLog>(count, curPage, pageSize, result));
			fireOnSucceed(map);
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
