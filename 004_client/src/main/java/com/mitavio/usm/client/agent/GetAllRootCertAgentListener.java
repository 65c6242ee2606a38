/*
 * Receives the root certificate fetch outcome: start, the certificate list, or an error code and
 * message.
 */
package com.mitavio.usm.client.agent;

import com.mitavio.usm.model.Cert;

import java.util.List;

public interface GetAllRootCertAgentListener
{
  public abstract void onStart();

  public abstract void onSuccess(List<Cert> certs);

  public abstract void onFailed(int errorCode, String message);
}
