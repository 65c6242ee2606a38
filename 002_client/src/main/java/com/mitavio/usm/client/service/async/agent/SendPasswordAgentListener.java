/*
 * Callbacks that SendPasswordAgent fires on its worker thread: a start event, then one result.
 */
package com.mitavio.usm.client.service.async.agent;

public interface SendPasswordAgentListener {
	public void onSendStart();
	public void onSendSuccess();
	public void onSendFailed(int code, String msg);
}
