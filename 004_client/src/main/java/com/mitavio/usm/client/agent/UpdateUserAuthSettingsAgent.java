/*
 * Saves a user's authentication settings on a background thread and tells listeners whether it
 * worked. startUpdateUserAuthSettings spawns a thread that fires onStart. doUpdateUserAuthSettings
 * then sends the settings through a new UserService and fires the argument-less onSuccess, or
 * onFailed with a code and message.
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

public class UpdateUserAuthSettingsAgent
{
  private List<UpdateUserAuthSettingsAgentListener> listeners = Collections.synchronizedList(new ArrayList<>());

  public void addListener(UpdateUserAuthSettingsAgentListener lis) {
    if (lis == null) {
      return;
    }
    this.listeners.add(lis);
  }

  /**
   * The same settings object is read by the worker thread after this method returns; it is not
   * copied here.
   */
  public void startUpdateUserAuthSettings(final UserAuthSettings userAuthSettings) {
    new Thread(getClass().getName() + "-Thread") { public void run() {
        UpdateUserAuthSettingsAgent.this.fireOnStart();
        UpdateUserAuthSettingsAgent.this.doUpdateUserAuthSettings(userAuthSettings);
      }
    }
    .start();
  }

  private void doUpdateUserAuthSettings(UserAuthSettings userAuthSettings) {
    try {
      TimeFairy tf = new TimeFairy();

      UserService service = new UserService();

      service.updateUserAuthSettings(userAuthSettings);

      tf.sleepIfNecessary();
      // Listeners get no data on success; the update counts as done once updateUserAuthSettings
      // returns without throwing.
      fireOnSuccess();
    }
    catch (MalformedURLException ex) {
      ex.printStackTrace();
      fireOnFailed(71003, ErrCodeUtil.explain(71003));
    }
    catch (HttpRPCException ex) {
      ex.printStackTrace();
      fireOnFailed(ex.getCode(), ex.getMessage());
    } catch (Throwable th) {
      // Any other Throwable, including one from a listener's onSuccess, is reported as 77001.
      th.printStackTrace();
      fireOnFailed(77001, ErrCodeUtil.explain(77001));
    }
  }

  private void fireOnStart() {
    for (UpdateUserAuthSettingsAgentListener lis : new ArrayList<>(this.listeners))
      lis.onStart();
  }

  private void fireOnSuccess()
  {
    for (UpdateUserAuthSettingsAgentListener lis : new ArrayList<>(this.listeners))
      lis.onSuccess();
  }

  private void fireOnFailed(int errorCode, String message) {
    for (UpdateUserAuthSettingsAgentListener lis : new ArrayList<>(this.listeners))
      lis.onFailed(errorCode, message);
  }
}
