/*
 * Reads the sync connector configuration from the server on a new named thread and reports it, or
 * an error, through the agent callbacks.
 */
package com.mitavio.usm.client.ui.sync.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.SyncService;
import com.mitavio.usm.common.sync.connector.SyncConnectorConfig;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;

public class QuerySyncConfigAgent extends AbstractAgent<SyncConnectorConfig> {

	/**
	 * 开始获取同步配置
	 */
	public void startQuerySyncConfig() {
		new Thread(this.getClass().getName() + "-Thread") {
			public void run() {
				doQuerySyncConfig();
			}
		}.start();
	}

	private void doQuerySyncConfig() {
		try {
			fireOnStart();
			TimeFairy tf = new TimeFairy();
			SyncService service = new SyncService();
			SyncConnectorConfig result = service.getSyncConfig();
			tf.sleepIfNecessary();
			fireOnSucceed(result);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			// Unlike most of the other sync agents, this reports code -1 with a fixed message
			// instead of an ErrCodeUtil explanation.
			fireOnFailed(-1, "error");
		} catch (HttpRPCException ex) {
			ex.printStackTrace();
			fireOnFailed(ex.getCode(), ex.getMessage());
		} catch (Throwable th) {
			th.printStackTrace();
			// Passes the throwable's own message with code 77001, and that message may be null.
			fireOnFailed(77001, th.getMessage());
		}
	}

}
