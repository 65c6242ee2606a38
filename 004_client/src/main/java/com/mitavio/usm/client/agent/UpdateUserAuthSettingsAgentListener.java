/*
 * Callbacks for saving authentication settings: start, plain success, or error code and message.
 */
package com.mitavio.usm.client.agent;

public abstract interface UpdateUserAuthSettingsAgentListener
{
  public abstract void onStart();

  public abstract void onSuccess();

  public abstract void onFailed(int errorCode, String message);
}
