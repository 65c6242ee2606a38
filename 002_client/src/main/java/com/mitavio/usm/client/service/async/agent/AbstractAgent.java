/*
 * Base for agents that tell registered listeners that a task started, succeeded with a result of
 * type T, or failed with a code and message. Subclasses call the protected fire methods; every
 * listener registered at that moment receives each event.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 继承该类,完成该模式
 */
public abstract class AbstractAgent<T> 
{
    /**
     * A synchronized list, so listeners can be added or removed from another thread while a worker
     * is firing events.
     */
    private List<AbstractAgentListener<T>> listeners =
            Collections.synchronizedList(new ArrayList<AbstractAgentListener<T>>());

    /**
     * Gives subclasses a thread name built from the runtime class name, for example
     * "…SomeAgent-Thread".
     */
    protected String getThreadName() {
        return this.getClass().getName() + "-Thread";
    }

    public void addListener(AbstractAgentListener<T> lis) {
        listeners.add(lis);
    }

    public void removeListener(AbstractAgentListener<T> lis) {
        listeners.remove(lis);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    protected void fireOnStart() {
        // Loops over a snapshot copy, so a listener may add or remove listeners inside its
        // callback without breaking the loop. Listeners added meanwhile miss this event.
        for (AbstractAgentListener<T> lis : new ArrayList<AbstractAgentListener<T>>(listeners)) {
            lis.onStart();
        }
    }

    protected void fireOnSucceed(T t) {
        for (AbstractAgentListener<T> lis : new ArrayList<AbstractAgentListener<T>>(listeners)) {
            lis.onSucceed(t);
        }
    }

    protected void fireOnFailed(int errCode, String errMsg) {
        for (AbstractAgentListener<T> lis : new ArrayList<AbstractAgentListener<T>>(listeners)) {
            lis.onFailed(errCode, errMsg);
        }
    }
}
