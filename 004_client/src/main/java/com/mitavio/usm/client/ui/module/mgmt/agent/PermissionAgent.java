/*
 * Adds, updates and deletes permissions on the server through PermissionService. Each request runs
 * on a fresh background thread that fires a start event and then makes one service call. Add and
 * update report the permission the service returned; delete sends the whole list in one call and
 * reports null. Failures carry code 71003 for a malformed URL, the HttpRPCException's own code and
 * message, or 77001 for anything else.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.PermissionService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.List;

/**
 * 对权限进行增、改、删的处理Agent。
 */
public class PermissionAgent
        extends AbstractAgent<USMSPermission> {

    public void startAddPermission(final USMSPermission permission) {
        // The thread is named after the runtime class, so a subclass's threads carry the subclass
        // name.
        new Thread(this.getClass().getName() + "-Thread") {
            @Override
            public void run() {
                // Start is fired outside the try, so an exception from an onStart listener ends
                // the thread with no success or failure event.
                fireOnStart();
                doAddPermission(permission);
            }
        }.start();
    }

    private void doAddPermission(USMSPermission permission) {
        try {
            TimeFairy tf = new TimeFairy();
            PermissionService service = new PermissionService();
            // The argument is reassigned to the returned permission, and that is what success
            // listeners receive.
            permission = service.addPermission(permission);
            tf.sleepIfNecessary();

            fireOnSucceed(permission);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            fireOnFailed(71003, ErrCodeUtil.explain(71003));
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            fireOnFailed(ex.getCode(), ex.getMessage());
        } catch (Throwable th) {
            th.printStackTrace();
            // Errors land here as well as exceptions, since the catch is on Throwable.
            fireOnFailed(77001, ErrCodeUtil.explain(77001));
        }
    }

    public void startUpdatePermission(final USMSPermission permission) {
        new Thread(this.getClass().getName() + "-Thread") {
            @Override
            public void run() {
                fireOnStart();
                doUpdatePermission(permission);
            }
        }.start();
    }

    private void doUpdatePermission(USMSPermission permission) {
        try {
            TimeFairy tf = new TimeFairy();
            PermissionService service = new PermissionService();
            permission = service.updatePermission(permission);
            tf.sleepIfNecessary();
            // A listener exception thrown here is caught below and turned into a failure event
            // after the success one.
            fireOnSucceed(permission);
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

    public void startDelPermission(final List<USMSPermission> permissions) {
        new Thread(this.getClass().getName() + "-Thread") {
            @Override
            public void run() {
                fireOnStart();
                doDelPermission(permissions);
            }
        }.start();
    }

    private void doDelPermission(List<USMSPermission> permissions) {
        try {
            TimeFairy tf = new TimeFairy();
            PermissionService service = new PermissionService();
            // Deletion is one batched call, unlike the per-item loops in ModuleAgent and
            // PObjectAgent.
            service.deletePermission(permissions);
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
