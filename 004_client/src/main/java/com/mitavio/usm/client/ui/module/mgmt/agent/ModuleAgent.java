/*
 * Updates or deletes lists of modules on the server through ModuleService, one call per module,
 * with a background thread per request. Results are reported through AbstractAgent's start,
 * success and failure events. Updates succeed with the list of modules the service returned, and
 * deletions succeed with null. Both stop at the first failing module, and modules processed before
 * it are not undone by this code.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.ModuleService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 执行模块修改和删除时的处理Agent。
 */
public class ModuleAgent
        extends AbstractAgent<List<USMSModule>> {

    public void startUpdateModule(final List<USMSModule> modules) {
        new Thread(this.getClass().getName() + "-Thread") {
            @Override
            public void run() {
                doUpdateModule(modules);
            }
        }.start();
    }

    private void doUpdateModule(List<USMSModule> modules) {
        try {
            // Start is fired inside the try, so a listener that throws in onStart is reported as a
            // failure; the delete path fires start in run(), outside the try.
            fireOnStart();
            TimeFairy tf = new TimeFairy();
            ModuleService service = new ModuleService();
            // Results keep input order: modules [A, B] yield [A', B'], each the service's returned
            // copy. An empty input makes no calls and succeeds with an empty list.
            List<USMSModule> updated = new ArrayList<USMSModule>();
            for (USMSModule module : modules) {
                updated.add(service.updateModule(module));
            }

            tf.sleepIfNecessary();

            fireOnSucceed(updated);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            fireOnFailed(71003, ErrCodeUtil.explain(71003));
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            fireOnFailed(ex.getCode(), ex.getMessage());
        } catch (Throwable th) {
            th.printStackTrace();
            // Unlike the other branches, the failure message here is the throwable's own message,
            // which may be null.
            fireOnFailed(77001, th.getMessage());
        }
    }

    public void startDelModule(final List<USMSModule> modules) {
        new Thread(this.getClass().getName() + "-Thread") {
            @Override
            public void run() {
                fireOnStart();
                doDelModule(modules);
            }
        }.start();
    }

    private void doDelModule(List<USMSModule> modules) {
        try {
            TimeFairy tf = new TimeFairy();
            ModuleService service = new ModuleService();
            // A null list throws inside the try and is reported as 77001; an empty list makes no
            // calls and succeeds with null.
            for (USMSModule m : modules) {
                service.deleteModule(m);
            }

            tf.sleepIfNecessary();

            fireOnSucceed(null);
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
