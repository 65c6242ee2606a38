/*
 * Callbacks for adding a certificate binding: start, the resulting Cert, or an error code and
 * message.
 */
package com.mitavio.usm.client.agent;

import com.mitavio.usm.model.Cert;

public interface AddCertBindingAgentListener
{
  public abstract void onStart();

  public abstract void onSuccess(Cert cert);

  public abstract void onFailed(int errorCode, String message);
}
