/*
 * Callbacks for fetching a user's authentication settings: start, the settings, or an error code
 * and message.
 */
package com.mitavio.usm.client.agent;

import com.mitavio.usm.model.UserAuthSettings;

public abstract interface GetUserAuthSettingsByUserIdAgentListener
{
  public abstract void onStart();

  public abstract void onSuccess(UserAuthSettings userAuthSettings);

  public abstract void onFailed(int errorCode, String message);
}
