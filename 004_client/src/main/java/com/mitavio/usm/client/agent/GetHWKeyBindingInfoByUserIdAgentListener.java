/*
 * Callbacks for loading a user's hardware key bindings: start, the list of bindings, or an error
 * code with message.
 */
package com.mitavio.usm.client.agent;

import com.mitavio.usm.model.UserHWKeyBindingInfo;

import java.util.List;

public abstract interface GetHWKeyBindingInfoByUserIdAgentListener
{
  public abstract void onStart();

  public abstract void onSuccess(List<UserHWKeyBindingInfo> bindingInfos);

  public abstract void onFailed(int errorCode, String message);
}
