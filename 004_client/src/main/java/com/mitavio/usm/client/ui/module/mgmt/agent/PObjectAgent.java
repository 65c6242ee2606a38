/*
 * Adds, updates, deletes and imports permission objects on the server through PObjectService, each
 * request on its own background thread. Results are reported through AbstractAgent's start,
 * success and failure events. Add and update succeed with the object the service returned, while
 * delete and import succeed with null. Every path maps a malformed URL to code 71003, passes an
 * HttpRPCException's code and message through, and maps any other Throwable to 77001.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.PObjectService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.List;

/**
 * 执行权限对象增、删、改操作的Agent。
 */
public class PObjectAgent
        extends AbstractAgent<USMSPermissionObject> {

    public void startAddPObject(final USMSPermissionObject pobject) {
        // A new thread per call means concurrent requests can overlap and listeners are called on
        // that thread, not the caller's.
        new Thread(this.getClass().getName() + "-Thread") {
            @Override
            public void run() {
                fireOnStart();
                doAddPObject(pobject);
            }
        }.start();
    }

    private void doAddPObject(USMSPermissionObject pobject) {
        try {
            TimeFairy tf = new TimeFairy();
            // result starts null but is replaced before fireOnSucceed is reached, since that only
            // happens after addPObject returns.
            USMSPermissionObject result = null;
            PObjectService service = new PObjectService();
            result = service.addPObject(pobject);
            tf.sleepIfNecessary();

            // Because fireOnSucceed is inside the try, an exception from a success listener is
            // caught below and also produces a failure event.
            fireOnSucceed(result);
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

    public void startUpdatePObject(final USMSPermissionObject pobject) {
        new Thread(this.getClass().getName() + "-Thread") {
            @Override
            public void run() {
                doUpdatePObject(pobject);
            }
        }.start();
    }

    private void doUpdatePObject(USMSPermissionObject pobject) {
        try {
            // Here start is fired inside the try, so a throwing onStart listener is reported as a
            // failure rather than ending the thread silently.
            fireOnStart();
            TimeFairy tf = new TimeFairy();
            PObjectService service = new PObjectService();
            // Success listeners get the service's returned object, not the argument passed in.
            pobject = service.updatePObject(pobject);
            tf.sleepIfNecessary();

            fireOnSucceed(pobject);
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

    public void startDelPObject(final List<USMSPermissionObject> pobjects) {
        new Thread(this.getClass().getName() + "-Thread") {
            @Override
            public void run() {
                fireOnStart();
                doDelPObject(pobjects);
            }
        }.start();
    }

    private void doDelPObject(List<USMSPermissionObject> pobjects) {
        try {
            TimeFairy tf = new TimeFairy();
            PObjectService service = new PObjectService();
            // Objects are deleted one call each, and the first failure stops the loop without
            // restoring those already sent. An empty list makes no calls and succeeds; a null list
            // throws inside the try and is reported as 77001.
            for (USMSPermissionObject r : pobjects) {
                service.deletePObject(r);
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

    public void startImportPObject(final List<USMSPermissionObject> pobjects) {
        new Thread(this.getClass().getName() + "-Thread") {
            @Override
            public void run() {
                fireOnStart();
                doImportPObject(pobjects);
            }
        }.start();
    }

    private void doImportPObject(List<USMSPermissionObject> pobjects) {
        try {
            TimeFairy tf = new TimeFairy();
            PObjectService service = new PObjectService();
            // Unlike deletion, the whole list goes to the service in a single call.
            service.importPObjectList(pobjects);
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
