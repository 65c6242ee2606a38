/*
 * Generic callback contract: start, a typed success result, or failure code plus message.
 */
package com.mitavio.usm.client.agent;

public interface AbstractAgentListener<T>
{
  public abstract void onStart();

  public abstract void onSucceed(T result);

  public abstract void onFailed(int errorCode, String message);
}
