/*
 * Imports a batch of permission groups and their permissions into the server through
 * PermissionService on a background thread. It then reports success with a null payload, or
 * failure with a code and message. Its thread goes straight to the import without firing a start
 * event.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.PermissionService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.PermissionImportValidateResult;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.util.TimeFairy;

import java.util.List;

/**
 * 对模块中模块包下权限组和权限进行批量导入操作的Agent。
 */
public class AddWrapperUnderModuleAgent 
        extends AbstractAgent<PermissionImportValidateResult> {

    public void startImport(final List<USMSPermissionGroup> pgroups,
            final List<USMSPermission> permissions) {

        // Each call starts its own named thread, so listener callbacks run there and overlapping
        // calls run concurrently.
        new Thread(this.getClass().getName() + "-Thread") {
            @Override
            public void run() {
                doImport(pgroups, permissions);
            }
        }.start();
    }

    private void doImport(List<USMSPermissionGroup> pgroups,
            List<USMSPermission> permissions) {
        try {
            TimeFairy tf = new TimeFairy();
            PermissionService service = new PermissionService();
            service.importPermission(pgroups, permissions);
            tf.sleepIfNecessary();

            // Nothing is read back from the import, so success listeners get null despite the
            // agent's PermissionImportValidateResult type.
            fireOnSucceed(null);
        } catch (HttpRPCException ex) {
            // An HttpRPCException passes its own code and message through; every other Throwable
            // becomes code 77001 with ErrCodeUtil's text for it.
            ex.printStackTrace();
            fireOnFailed(ex.getCode(), ex.getMessage());
        } catch (Throwable th) {
            th.printStackTrace();
            fireOnFailed(77001, ErrCodeUtil.explain(77001));
        }
    }
}
