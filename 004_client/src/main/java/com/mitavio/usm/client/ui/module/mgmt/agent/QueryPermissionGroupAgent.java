/*
 * Fetches the permission groups of one module through PermissionService on a new thread and passes
 * the returned list, unsorted, to the inherited success event. Errors become failure events: 71003
 * for a malformed URL, the RPC exception's own code and message, or 77001 with the throwable's own
 * message.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.PermissionService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.List;

public class QueryPermissionGroupAgent extends AbstractAgent<List<USMSPermissionGroup>>{
	

	public void startQueryPermissionGroup(final String moduleId){
		
		new Thread(this.getClass().getName() + "-Thread"){

			@Override
			public void run() {
				
				fireOnStart();
				
				doQueryPermissionGroup(moduleId);
				
			}
			
		}.start();
		
	}
	
	private void doQueryPermissionGroup(String moduleId){
		
		try {
			
			TimeFairy tf=new TimeFairy();
			
			List<USMSPermissionGroup> result=null;
			
			PermissionService service=new PermissionService();
			result=service.getPermissionsGroupsByModule(moduleId);
			tf.sleepIfNecessary();
			
			fireOnSucceed(result);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			fireOnFailed(71003, ErrCodeUtil.explain(71003));
		} catch (HttpRPCException ex) {
			ex.printStackTrace();
			fireOnFailed(ex.getCode(),ex.getMessage());
		} catch (Throwable th) {
			th.printStackTrace();
			fireOnFailed(77001, th.getMessage());
		}
		
	}

}
