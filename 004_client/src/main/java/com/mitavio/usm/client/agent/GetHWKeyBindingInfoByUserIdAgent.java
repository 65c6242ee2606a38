/*
 * Loads the hardware key binding records of one user on a background thread and passes them to
 * listeners. startGetHWKeyBindingInfoByUserId spawns a thread that fires onStart. It then asks a
 * new UserService for the bindings of userId and fires onSuccess with the list, or onFailed with a
 * code and message.
 */
package com.mitavio.usm.client.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetHWKeyBindingInfoByUserIdAgent
{
  /**
   * Shared between the caller's thread, which adds listeners, and every worker thread, which reads
   * a copy when firing.
   */
  private List<GetHWKeyBindingInfoByUserIdAgentListener> listeners = Collections.synchronizedList(new ArrayList<>());

  public void addListener(GetHWKeyBindingInfoByUserIdAgentListener lis) {
    if (lis == null) {
      return;
    }
    this.listeners.add(lis);
  }

  public void startGetHWKeyBindingInfoByUserId(final String userId) {
    new Thread(getClass().getName() + "-Thread") { public void run() {
        GetHWKeyBindingInfoByUserIdAgent.this.fireOnStart();
        GetHWKeyBindingInfoByUserIdAgent.this.doGetHWKeyBindingInfoByUserId(userId);
      }
    }
    .start();
  }

  private void doGetHWKeyBindingInfoByUserId(String userId) {
    try {
      TimeFairy tf = new TimeFairy();

      UserService service = new UserService();

      List<UserHWKeyBindingInfo> result = null;

        // The list is handed to listeners as returned, with no null or empty check.
        result = service.getHWKeyBindingInfosByUserId(userId);

      // Success is delayed by sleepIfNecessary; on any exception this step is skipped and onFailed
      // fires straight away.
      tf.sleepIfNecessary();
      fireOnSuccess(result);
    }
    catch (MalformedURLException ex) {
      ex.printStackTrace();
      fireOnFailed(71003, ErrCodeUtil.explain(71003));
    }
    catch (HttpRPCException ex) {
      ex.printStackTrace();
      // Server errors keep their own code and message.
      fireOnFailed(ex.getCode(), ex.getMessage());
    } catch (Throwable th) {
      th.printStackTrace();
      fireOnFailed(77001, ErrCodeUtil.explain(77001));
    }
  }

  private void fireOnStart() {
    for (GetHWKeyBindingInfoByUserIdAgentListener lis : new ArrayList<>(this.listeners))
      lis.onStart();
  }

  private void fireOnSuccess(List<UserHWKeyBindingInfo> list)
  {
    for (GetHWKeyBindingInfoByUserIdAgentListener lis : new ArrayList<>(this.listeners))
      lis.onSuccess(list);
  }

  private void fireOnFailed(int errorCode, String message) {
    for (GetHWKeyBindingInfoByUserIdAgentListener lis : new ArrayList<>(this.listeners))
      lis.onFailed(errorCode, message);
  }
}
