/*
 * Fetches the list of root certificates on a background thread and delivers it to registered
 * listeners. startGetAllRootCert spawns a thread that fires onStart. doGetAllRootCert then asks a
 * new CertService for the root certs and fires onSuccess with the list, or onFailed with a code
 * and message.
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

public class GetAllRootCertAgent
{
  /**
   * Synchronized so listeners can be added while a worker thread is dispatching; each fire method
   * iterates over a copy.
   */
  private List<GetAllRootCertAgentListener> listeners = Collections.synchronizedList(new ArrayList<>());

  public void addListener(GetAllRootCertAgentListener lis) {
    // Null listeners are ignored rather than stored, so dispatch never meets a null entry.
    if (lis == null) {
      return;
    }
    this.listeners.add(lis);
  }

  public void startGetAllRootCert() {
    new Thread(getClass().getName() + "-Thread") { public void run() {
        GetAllRootCertAgent.this.fireOnStart();
        GetAllRootCertAgent.this.doGetAllRootCert();
      }
    }
    .start();
  }

  private void doGetAllRootCert() {
    try {
      TimeFairy tf = new TimeFairy();

      CertService service = new CertService();

      List<Cert> result = null;

        result = service.getRootCerts();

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
    // Copying first means a listener that registers another during its callback does not disturb
    // this loop; the new one misses this event.
    for (GetAllRootCertAgentListener lis : new ArrayList<>(this.listeners))
      lis.onStart();
  }

  private void fireOnSuccess(List<Cert> list)
  {
    for (GetAllRootCertAgentListener lis : new ArrayList<>(this.listeners))
      lis.onSuccess(list);
  }

  private void fireOnFailed(int errorCode, String message) {
    for (GetAllRootCertAgentListener lis : new ArrayList<>(this.listeners))
      lis.onFailed(errorCode, message);
  }
}
