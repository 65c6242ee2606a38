/*
 * Sends a batch of permission updates to PermissionService on a background thread and reports to
 * the listeners of its AbstractAgent base, whose success event carries the permission list the
 * service returns.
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

public class BatchUpdatePermissionAgent extends AbstractAgent<List<USMSPermission>> {
	
	public void startBatchUpdatePermission(final List<USMSPermission> permissions){
		// Returns at once; onStart fires first, then the success or failure event, all on the new
		// thread.
		new Thread(this.getClass().getName() + "-Thread"){
			public void run(){
				fireOnStart();
				doBatchUpdatePermission(permissions);
			}
		}.start();
	}

	/**
	 * Batch-updates the permissions and reports the result to the listeners.
	 */
	private void doBatchUpdatePermission(List<USMSPermission> permissions){
		try{
			TimeFairy tf = new TimeFairy();

		    PermissionService service = new PermissionService();
		    // The returned list, not the input, is what the listeners receive.
		    List<USMSPermission> result = service.batchUpdatePermission(permissions);
		    
			tf.sleepIfNecessary();
			
		    fireOnSucceed(result);
		}catch(MalformedURLException ex){
    		// Error mapping matches AuthAgent: 71003 for a bad URL, the RPC's own code and
    		// message, or 77001 for anything else.
    		ex.printStackTrace();
    		fireOnFailed(71003, ErrCodeUtil.explain(71003));
    	}catch(HttpRPCException ex){
    		ex.printStackTrace();
    		fireOnFailed(ex.getCode(), ex.getMessage());
    	}catch(Throwable th){
    		th.printStackTrace();
    		fireOnFailed(77001, ErrCodeUtil.explain(77001));
    	}
	}
}
