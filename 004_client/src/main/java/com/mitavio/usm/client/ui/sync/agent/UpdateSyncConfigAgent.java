/*
 * Sends an updated sync connector configuration to the server on a new named thread and reports
 * the configuration the server returns, or an error, through the agent callbacks.
 */
package com.mitavio.usm.client.ui.sync.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.SyncService;
import com.mitavio.usm.common.sync.connector.SyncConnectorConfig;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;

/**
 * 更新同步配置
 *
 */
public class UpdateSyncConfigAgent extends AbstractAgent<SyncConnectorConfig> {

	
	/**
	 * 开始更新同步配置
	 */
	public void startUpdateSyncConfig(final SyncConnectorConfig scc) {
		new Thread(this.getClass().getName() + "-Thread") {
			public void run() {
				// This call sits outside doUpdateSyncConfig's try, so an exception from a start
				// callback is not reported through fireOnFailed.
				fireOnStart();
				doUpdateSyncConfig(scc);
			}
		}.start();
	}

	private void doUpdateSyncConfig(SyncConnectorConfig scc) {
		try {
			TimeFairy tf = new TimeFairy();
			SyncService service = new SyncService();
			SyncConnectorConfig newUser = service.updateSyncConfig(scc);
			tf.sleepIfNecessary();
			fireOnSucceed(newUser);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			// A malformed URL is reported with code -1 and a fixed message. Any other throwable
			// that is not an HttpRPCException uses code 77001 with its own message, which may be
			// null.
			fireOnFailed(-1, "服务器IP或端口错误！");
		} catch (HttpRPCException ex) {
			ex.printStackTrace();
			fireOnFailed(ex.getCode(), ex.getMessage());
		} catch (Throwable th) {
			th.printStackTrace();
			fireOnFailed(77001, th.getMessage());
		}
		
		
	}

}
