/*
 * Fetches permissions either for a module or for a permission group through PermissionService, on
 * a new thread per call. Both entry points fire the inherited start event and make one blocking
 * call. Each then ends in the inherited success event with the returned list, or in a failure
 * event. Both kinds of query go through the same inherited fire methods, so nothing in an event
 * says which kind produced it.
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

public class QueryPermissionAgent extends AbstractAgent<List<USMSPermission>>{
	
	/**
	 * query all permission from module
	 */
	public void startQueryPermissionsByModuleId(final String moduleId){
		
		new Thread(this.getClass().getName() + "-Thread"){

			@Override
			public void run() {
				
				fireOnStart();
				
				doQueryPermissionsByModuleId(moduleId);
				
			}
			
		}.start();
		
	}
	/**
	 * query all permission from pgroup
	 */
	public void startQueryPermissionsByPGroupId(final String pgroupId){
		
		new Thread(this.getClass().getName() + "-Thread"){

			@Override
			public void run() {
				
				fireOnStart();
				
				doQueryPermissionsByGroupId(pgroupId);
				
			}
			
		}.start();
		
	}
	
	private void doQueryPermissionsByModuleId(String moduleId){
		
		try {
			
			TimeFairy tf=new TimeFairy();
			
			List<USMSPermission> result=null;
			
			PermissionService service=new PermissionService();
			result=service.getPermissionsByModule(moduleId);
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
			// Unlike the other two branches, the message here is the throwable's own, which can be
			// null, rather than the text looked up for 77001.
			fireOnFailed(77001, th.getMessage());
		}
		
	}
	
	/**
	 * Same steps as the module query, differing only in the service method called.
	 */
	private void doQueryPermissionsByGroupId(String pgroupId){
		
		try {
			
			TimeFairy tf=new TimeFairy();
			
			List<USMSPermission> result=null;
			
			PermissionService service=new PermissionService();
			result=service.getPermissionsByPGroup(pgroupId);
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
