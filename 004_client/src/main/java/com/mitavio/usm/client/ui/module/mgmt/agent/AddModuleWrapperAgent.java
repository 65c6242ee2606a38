/*
 * Sends one module wrapper to the server through ModuleService on a background thread and reports
 * the outcome through the start, success and failure events inherited from AbstractAgent. Success
 * carries the wrapper the service returned. Failure carries code 71003 for a malformed URL, the
 * HttpRPCException's own code and message, or 77001 for anything else.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.ModuleService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.USMSModuleWrapper;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;

/**
 * 模块包加载
 */
public class AddModuleWrapperAgent
        extends AbstractAgent<USMSModuleWrapper> {

    public void startAddModuleWrapper(USMSModuleWrapper moduleWrapper) {
        // Each call starts a new thread, so listeners receive every event on that thread rather
        // than on the caller's.
        new Thread(this.getClass().getName() + "-Thread") {
            @Override
            public void run() {
                fireOnStart();
                doAddModuleWrapper(moduleWrapper);
            }
        }.start();
    }

    private void doAddModuleWrapper(USMSModuleWrapper moduleWrapper) {
        try {
            TimeFairy tf = new TimeFairy();
            ModuleService service = new ModuleService();
            // The parameter is reassigned to the service's returned wrapper, and that is what
            // success listeners receive, not the object passed in.
            moduleWrapper = service.addModuleWrapper(moduleWrapper);
            tf.sleepIfNecessary();

            // fireOnSucceed sits inside the try, so an exception thrown by a success listener is
            // caught below and followed by a failure event.
            fireOnSucceed(moduleWrapper);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            fireOnFailed(71003, ErrCodeUtil.explain(71003));
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            fireOnFailed(ex.getCode(), ex.getMessage());
        } catch (Throwable th) {
            th.printStackTrace();
            fireOnFailed(77001, ErrCodeUtil.explain(77001));
        }
    }
}
