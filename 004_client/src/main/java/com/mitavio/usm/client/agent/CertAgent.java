/*
 * Runs certificate operations against CertService on background threads and reports each outcome
 * through the listener callbacks inherited from AbstractAgent. Each public start method spawns a
 * new thread that first fires onStart and then calls its private do method. That method builds a
 * fresh CertService, makes one call, and fires either onSucceed with the returned Cert or onFailed
 * with an error code and message. The four operations share the same error mapping and no state
 * besides the inherited listeners, so several calls may run at once and their callbacks can
 * interleave.
 */
package com.mitavio.usm.client.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.CertService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.Cert;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;

public class CertAgent extends AbstractAgent<Cert>
{
  /**
   * Returns at once; onStart and the result callbacks all run on the new thread, not the caller's.
   */
  public void startAddCertBinding(final UserHWKeyBindingInfo bindingInfo, final Cert cert)
  {
    new Thread(getClass().getName() + "-Thread") { public void run() {
        CertAgent.this.fireOnStart();
        CertAgent.this.doAddCertBinding(bindingInfo, cert);
      }
    }
    .start();
  }

  /**
   * The TimeFairy is created before the remote call, and sleepIfNecessary runs only on the success
   * path, before listeners hear of the result.
   */
  private void doAddCertBinding(UserHWKeyBindingInfo bindingInfo, Cert cert) {
    try {
      TimeFairy tf = new TimeFairy();

      CertService service = new CertService();

      Cert res = service.bindCertToHWKey(bindingInfo, cert);

      tf.sleepIfNecessary();
      // Because this call sits inside the try, an exception thrown by a listener's onSucceed
      // reaches the Throwable branch and is then reported as failure 77001.
      fireOnSucceed(res);
    }
    catch (MalformedURLException ex) {
      ex.printStackTrace();
      fireOnFailed(71003, ErrCodeUtil.explain(71003));
    }
    catch (HttpRPCException ex) {
      ex.printStackTrace();
      // Passes through the code and message from the HttpRPCException rather than a fixed code.
      fireOnFailed(ex.getCode(), ex.getMessage());
    } catch (Throwable th) {
      th.printStackTrace();
      fireOnFailed(77001, ErrCodeUtil.explain(77001));
    }
  }

  public void startIssueCert(final String rootCertId, final Cert cert)
  {
    new Thread(getClass().getName() + "-Thread") { public void run() {
        CertAgent.this.fireOnStart();
        CertAgent.this.doIssueCert(rootCertId, cert);
      }
    }
    .start();
  }

  private void doIssueCert(String rootCertId, Cert cert) {
    try {
      TimeFairy tf = new TimeFairy();

      CertService service = new CertService();

      Cert res = service.addIssueCert(rootCertId, cert);

      tf.sleepIfNecessary();
      fireOnSucceed(res);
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

  public void startCreateCert(final Cert cert)
  {
    new Thread(getClass().getName() + "-Thread") { public void run() {
        CertAgent.this.fireOnStart();
        CertAgent.this.doCreateCert(cert);
      }
    }
    .start();
  }

  private void doCreateCert(Cert cert) {
    try {
      TimeFairy tf = new TimeFairy();

      CertService service = new CertService();

      Cert res = service.addRootCert(cert);

      tf.sleepIfNecessary();
      fireOnSucceed(res);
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

  public void startCertRevocation(final Cert cert)
  {
    new Thread(getClass().getName() + "-Thread") { public void run() {
        CertAgent.this.fireOnStart();
        CertAgent.this.doCertRevocation(cert);
      }
    }
    .start();
  }

  private void doCertRevocation(Cert cert) {
    try {
      TimeFairy tf = new TimeFairy();

      CertService service = new CertService();

      // Revocation is sent as changeCertState with false as the state flag.
      Cert res = service.changeCertState(cert, false);

      tf.sleepIfNecessary();
      fireOnSucceed(res);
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
