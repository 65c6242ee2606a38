/*
 * Generic callback for an async call: start notice, typed success result, or error code and tip.
 */
package com.mitavio.usm.client.service.async.listener;

public interface AbstractAgentListener<T> {

    void onStart();
    
    void onSucceed(T result);

    void onFailed(int errorCode, String errorTip);
    
}
