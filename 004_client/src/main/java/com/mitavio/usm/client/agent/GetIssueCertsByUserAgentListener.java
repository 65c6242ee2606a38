/*
 * Callbacks for listing the certificates issued to a user: start, the list, or a failure.
 */
package com.mitavio.usm.client.agent;

import com.mitavio.usm.model.Cert;

import java.util.List;

public interface GetIssueCertsByUserAgentListener
{
  public abstract void onStart();

  public abstract void onSuccess(List<Cert> certs);

  public abstract void onFailed(int errorCode, String message);
}
