/*
 * Adds or deletes a user's hardware key binding on a background thread, reporting through the
 * listener callbacks inherited from AbstractAgent. Each start method spawns a thread that fires
 * onStart and then runs its do method, which makes one UserService call and fires onSucceed or
 * onFailed. The two operations share the same error mapping. A malformed URL gives 71003, an
 * HttpRPCException gives the server's own code and message, and anything else gives 77001.
 */
package com.mitavio.usm.client.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;

public class HWKeyBindingInfoAgent extends AbstractAgent<UserHWKeyBindingInfo>
{
  public void startAddHWKeyBindingInfo(final UserHWKeyBindingInfo bindingInfo)
  {
    new Thread(getClass().getName() + "-Thread") { public void run() {
        HWKeyBindingInfoAgent.this.fireOnStart();
        HWKeyBindingInfoAgent.this.doAddHWKeyBindingInfo(bindingInfo);
      }
    }
    .start();
  }

  private void doAddHWKeyBindingInfo(UserHWKeyBindingInfo bindingInfo) {
    try {
      TimeFairy tf = new TimeFairy();

      UserService service = new UserService();

      service.addHWKeyBindingInfo(bindingInfo);

      tf.sleepIfNecessary();
      // The service result is not used, so success is signalled with null; listeners must not
      // expect a binding back.
      fireOnSucceed(null);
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

  public void startDelHWKeyBindingInfo(final UserHWKeyBindingInfo bindingInfo)
  {
    // Callbacks run on this new thread, not on the caller's.
    new Thread(getClass().getName() + "-Thread") { public void run() {
        HWKeyBindingInfoAgent.this.fireOnStart();
        HWKeyBindingInfoAgent.this.doDelHWKeyBindingInfo(bindingInfo);
      }
    }
    .start();
  }

  private void doDelHWKeyBindingInfo(UserHWKeyBindingInfo bindingInfo) {
    try {
      TimeFairy tf = new TimeFairy();

      UserService service = new UserService();

      // Deletion takes the whole binding object, not just an id.
      service.deleteHWKeyBindingInfo(bindingInfo);

      tf.sleepIfNecessary();
      fireOnSucceed(null);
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
}
