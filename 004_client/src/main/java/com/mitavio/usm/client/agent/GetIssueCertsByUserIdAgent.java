/*
 * Lists the certificates issued for a user on a background thread and reports them to listeners of
 * type GetIssueCertsByUserAgentListener. The worker thread fires onStart and calls
 * CertService.getIssueCertsByUserId with the given id. It then fires onSuccess with the list, or
 * onFailed with a code and message.
 */
package com.mitavio.usm.client.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.sync.CertService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.Cert;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetIssueCertsByUserIdAgent
{
  private List<GetIssueCertsByUserAgentListener> listeners = Collections.synchronizedList(new ArrayList<>());

  public void addListener(GetIssueCertsByUserAgentListener lis) {
    if (lis == null) {
      return;
    }
    this.listeners.add(lis);
  }

  /**
   * Each call starts its own thread, and callbacks carry no request id, so with overlapping calls
   * listeners cannot tell which result belongs to which userId.
   */
  public void startGetIssueCertsByUserId(final String userId) {
    new Thread(getClass().getName() + "-Thread") { public void run() {
        GetIssueCertsByUserIdAgent.this.fireOnStart();
        GetIssueCertsByUserIdAgent.this.doGetIssueCertsByUserId(userId);
      }
    }
    .start();
  }

  private void doGetIssueCertsByUserId(String userId) {
    try {
      TimeFairy tf = new TimeFairy();

      CertService service = new CertService();

      List<Cert> result = null;

        result = service.getIssueCertsByUserId(userId);

      tf.sleepIfNecessary();
      fireOnSuccess(result);
    }
    catch (MalformedURLException ex) {
      ex.printStackTrace();
      // A malformed service URL becomes the fixed code 71003, with text from ErrCodeUtil.explain.
      fireOnFailed(71003, ErrCodeUtil.explain(71003));
    }
    catch (HttpRPCException ex) {
      ex.printStackTrace();
      fireOnFailed(ex.getCode(), ex.getMessage());
    } catch (Throwable th) {
      // Any other failure, including one thrown by a listener's onSuccess inside the try, is
      // reported as 77001.
      th.printStackTrace();
      fireOnFailed(77001, ErrCodeUtil.explain(77001));
    }
  }

  private void fireOnStart() {
    for (GetIssueCertsByUserAgentListener lis : new ArrayList<>(this.listeners))
      lis.onStart();
  }

  private void fireOnSuccess(List<Cert> list)
  {
    for (GetIssueCertsByUserAgentListener lis : new ArrayList<>(this.listeners))
      lis.onSuccess(list);
  }

  private void fireOnFailed(int errorCode, String message) {
    for (GetIssueCertsByUserAgentListener lis : new ArrayList<>(this.listeners))
      lis.onFailed(errorCode, message);
  }
}
