/*
 * Callbacks for the certificate fetch: start, the Cert plus which key was saved, or a failure.
 */
package com.mitavio.usm.client.agent;

import com.mitavio.usm.model.Cert;

public abstract interface GetCertByUserIdAgentListener
{
  public abstract void onStart();

  public abstract void onSuccess(Cert cert, boolean privateKey);

  public abstract void onFailed(int errorCode, String message);
}
