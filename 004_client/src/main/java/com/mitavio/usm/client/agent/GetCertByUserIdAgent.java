/*
 * Fetches one certificate by id on a background thread, writes either its private or public key to
 * a file, and then notifies listeners. The worker thread fires onStart, calls
 * CertService.getCertsById, and writes the chosen key through CertUtils.writeCertFile. Only after
 * the write does it fire onSuccess with the Cert and the same privateKey flag.
 */
package com.mitavio.usm.client.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.sync.CertService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.utils.CertUtils;
import com.mitavio.usm.model.Cert;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetCertByUserIdAgent
{
  private List<GetCertByUserIdAgentListener> listeners = Collections.synchronizedList(new ArrayList<>());

  public void addListener(GetCertByUserIdAgentListener lis) {
    if (lis == null) {
      return;
    }
    this.listeners.add(lis);
  }

  /**
   * Returns immediately; savePath, certId and privateKey are captured by the thread, and all
   * callbacks run on that thread.
   */
  public void startGetCertByUserId(final String savePath, final String certId, final boolean privateKey) {
    new Thread(getClass().getName() + "-Thread") { public void run() {
        GetCertByUserIdAgent.this.fireOnStart();
        GetCertByUserIdAgent.this.doGetCertByUserId(savePath, certId, privateKey);
      }
    }
    .start();
  }

  private void doGetCertByUserId(String savePath, String certId, boolean privateKey)
  {
    try {
      TimeFairy tf = new TimeFairy();

      CertService service = new CertService();

      Cert result = null;

        // If the service returns null, the key lookup below throws NullPointerException, which the
        // Throwable branch reports as 77001.
        result = service.getCertsById(certId);

        // privateKey selects which key of the fetched Cert is written to savePath: true writes
        // getPrivateKey, false writes getPublicKey.
        if (privateKey)
        {
          CertUtils.writeCertFile(savePath, result.getPrivateKey());
        }
        else {
          CertUtils.writeCertFile(savePath, result.getPublicKey());
        }

      tf.sleepIfNecessary();
      fireOnSuccess(result, privateKey);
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
    for (GetCertByUserIdAgentListener lis : new ArrayList<>(this.listeners))
      lis.onStart();
  }

  private void fireOnSuccess(Cert cert, boolean privateKey)
  {
    for (GetCertByUserIdAgentListener lis : new ArrayList<>(this.listeners))
      lis.onSuccess(cert, privateKey);
  }

  private void fireOnFailed(int errorCode, String message) {
    for (GetCertByUserIdAgentListener lis : new ArrayList<>(this.listeners))
      lis.onFailed(errorCode, message);
  }
}
