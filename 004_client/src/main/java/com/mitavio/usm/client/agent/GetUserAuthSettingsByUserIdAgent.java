/*
 * Retrieves the authentication settings of one user on a background thread and delivers them to
 * listeners. startGetUserAuthSettingsByUserId spawns a thread that fires onStart.
 * doGetUserAuthSettingsByUserId then creates a UserService, fetches the settings for userId and
 * fires onSuccess with them, or onFailed with an error code and message.
 */
package com.mitavio.usm.client.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.UserAuthSettings;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetUserAuthSettingsByUserIdAgent
{
  private List<GetUserAuthSettingsByUserIdAgentListener> listeners = Collections.synchronizedList(new ArrayList<>());

  public void addListener(GetUserAuthSettingsByUserIdAgentListener lis) {
    // A null listener is dropped silently instead of being added.
    if (lis == null) {
      return;
    }
    this.listeners.add(lis);
  }

  public void startGetUserAuthSettingsByUserId(final String userId) {
    new Thread(getClass().getName() + "-Thread") { public void run() {
        GetUserAuthSettingsByUserIdAgent.this.fireOnStart();
        GetUserAuthSettingsByUserIdAgent.this.doGetUserAuthSettingsByUserId(userId);
      }
    }
    .start();
  }

  private void doGetUserAuthSettingsByUserId(String userId) {
    try {
      TimeFairy tf = new TimeFairy();

      UserService service = new UserService();

      // Starts as null; the service result is passed to onSuccess unchanged, so listeners see null
      // if the service returns it.
      UserAuthSettings result = null;

        result = service.getUserAuthSettingsByUserId(userId);

      tf.sleepIfNecessary();
      fireOnSuccess(result);
    }
    catch (MalformedURLException ex) {
      ex.printStackTrace();
      fireOnFailed(71003, ErrCodeUtil.explain(71003));
    }
    catch (HttpRPCException ex) {
      ex.printStackTrace();
      fireOnFailed(ex.getCode(), ex.getMessage());
    } catch (Throwable th) {
      th.printStackTrace();
      fireOnFailed(77001, ErrCodeUtil.explain(77001));
    }
  }

  private void fireOnStart() {
    // Iterating a copy avoids holding the list's lock during callbacks and keeps additions made by
    // a listener out of this round.
    for (GetUserAuthSettingsByUserIdAgentListener lis : new ArrayList<>(this.listeners))
      lis.onStart();
  }

  private void fireOnSuccess(UserAuthSettings userAuthSettings)
  {
    for (GetUserAuthSettingsByUserIdAgentListener lis : new ArrayList<>(this.listeners))
      lis.onSuccess(userAuthSettings);
  }

  private void fireOnFailed(int errorCode, String message) {
    for (GetUserAuthSettingsByUserIdAgentListener lis : new ArrayList<>(this.listeners))
      lis.onFailed(errorCode, message);
  }
}
