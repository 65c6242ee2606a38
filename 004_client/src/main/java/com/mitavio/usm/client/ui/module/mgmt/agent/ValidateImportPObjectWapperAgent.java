/*
 * Sends a list of PObject import wrappers to PObjectService for validation on a background thread,
 * then reports the service's validation result, or a failure, through AbstractAgent's start,
 * success and failure notifications.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.PObjectService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.PObjectImportValidateResult;
import com.mitavio.usm.common.PObjectImportValidateWrapper;
import com.mitavio.util.TimeFairy;

import java.util.List;

public class ValidateImportPObjectWapperAgent extends AbstractAgent<PObjectImportValidateResult>{

    public void startValidate(final List<PObjectImportValidateWrapper> wrapperList){
        (new Thread(getClass().getName() + "-Thread") {

            @Override
            public void run() {
                // This is fired outside doValidate's try, so a start listener that throws ends the
                // thread without a failure notification.
                fireOnStart();
                doValidate(wrapperList);
            }
        }).start();
    }
    
    private void doValidate(List<PObjectImportValidateWrapper> wapperList){
        try{
            TimeFairy tf = new TimeFairy();
            PObjectService service = new PObjectService();
            PObjectImportValidateResult result = null;
            // Any result the service returns, including null, goes to fireOnSucceed; only a thrown
            // exception reaches fireOnFailed.
            result = service.validatePObjectImport(wapperList);
            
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
