/*
 * Fetches the role list for the given id through RoleService on a new thread. It fires the
 * inherited start event, then either success with the returned list or failure. Unexpected
 * exceptions are reported as 77001 with the message looked up for that code, not the exception's
 * own.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.RoleService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.List;

public class QueryRoleAgent extends AbstractAgent<List<USMSRole>>{
	
	public void startQueryRole(final String modelUid){
		
		new Thread(this.getClass().getName() + "-Thread"){

			@Override
			public void run() {
				
				fireOnStart();
				
				doQueryRole(modelUid);
				
			}
			
		}.start();
		
	}
	
	private void doQueryRole(String modelUid){
		
		try {
			
			TimeFairy tf=new TimeFairy();
			
			List<USMSRole> result=null;
			
			RoleService service=new RoleService();
			result=service.getRoleList(modelUid);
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
			fireOnFailed(77001, ErrCodeUtil.explain(77001));
		}
		
	}

}
