/*
 * Callbacks that UpdateUserPicAgent fires, all on its worker thread.
 */
package com.mitavio.usm.client.service.async.agent;

public interface UpdateUserPicAgentListener {
	public void onUpdateStart();
	public void onUpdateSuccess();
	public void onUpdateFailed(String message, int errorCode);
}
