/*
 * Sends permission import wrappers to PermissionService for validation on a background thread. It
 * passes the returned validation result, or a failure code and message, to AbstractAgent's start,
 * success and failure notifications.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.PermissionService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.PermissionImportValidateResult;
import com.mitavio.usm.common.PermissionImportValidateWrapper;
import com.mitavio.util.TimeFairy;

import java.util.List;

public class ValidateImportWapperAgent extends AbstractAgent<PermissionImportValidateResult>{

    public void startValidate(final List<PermissionImportValidateWrapper> wrapperList){
        (new Thread(getClass().getName() + "-Thread") {

            @Override
            public void run() {
                // Start fires outside the try, so an exception from a start listener is not turned
                // into a failure.
                fireOnStart();
                doValidate(wrapperList);
            }
        }).start();
    }
    
    private void doValidate(List<PermissionImportValidateWrapper> wapperList){
        try{
            TimeFairy tf = new TimeFairy();
            PermissionService service = new PermissionService();
            PermissionImportValidateResult result = null;
            // Whatever the service returns, null included, goes to fireOnSucceed; only a thrown
            // exception leads to fireOnFailed.
            result = service.validatePermissionWapper(wapperList);
            
            tf.sleepIfNecessary();
            fireOnSucceed(result);
        }catch(HttpRPCException ex){
            ex.printStackTrace();
            fireOnFailed(ex.getCode(),ex.getMessage());
        }catch(Throwable th){
            th.printStackTrace();
            fireOnFailed(77001, ErrCodeUtil.explain(77001));
        }
    }
    
}
