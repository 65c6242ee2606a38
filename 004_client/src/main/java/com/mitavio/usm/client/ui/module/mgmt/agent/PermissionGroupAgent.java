/*
 * Runs add, update and delete requests for permission groups through PermissionService. Each
 * request gets its own new thread, so the caller returns at once. Each start method fires the
 * inherited start event on that thread. Its do method then makes the blocking service call and
 * ends in one success or one failure event. Exceptions map to an error code and message: a
 * malformed URL to 71003, an HttpRPCException to its own code and message, and anything else to
 * 77001.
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

public class PermissionGroupAgent extends AbstractAgent<USMSPermissionGroup>{
	
	/**
	 * Add PermissionGroup
	 */
	public void startAddPermissionGroup(final USMSPermissionGroup pgroup){
		
		// Each call gets a fresh thread, so two calls made close together run at the same time,
		// and their events come in no fixed order.
		new Thread(this.getClass().getName() + "-Thread"){

			@Override
			public void run() {
				
				fireOnStart();
				doAddPermissionGroup(pgroup);
				
			}
			
		}.start();
		
	}
	
	private void doAddPermissionGroup(USMSPermissionGroup pgroup){
		
		try {
			
			// Created before the service call; its sleepIfNecessary runs only on the success path,
			// before listeners hear of the result.
			TimeFairy tf=new TimeFairy();
			
			PermissionService service=new PermissionService();
			// The argument is replaced by the group the service returns, so listeners receive that
			// returned object rather than the one passed in.
			pgroup=service.addPermissionGroup(pgroup);
			
			tf.sleepIfNecessary();
			fireOnSucceed(pgroup);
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
	
	/**
	 * Update PermissionGroup
	 */
	public void startUpdatePermissionGroup(final USMSPermissionGroup pgroup){
		
		new Thread(this.getClass().getName() + "-Thread"){

			@Override
			public void run() {
				
				fireOnStart();
				doUpdatePermissionGroup(pgroup);
				
			}
			
		}.start();
		
	}
	
	private void doUpdatePermissionGroup(USMSPermissionGroup pgroup){
		
		try {
			
			TimeFairy tf=new TimeFairy();
			
			PermissionService service=new PermissionService();
			pgroup=service.updatePermissionGroup(pgroup);
			
			tf.sleepIfNecessary();
			fireOnSucceed(pgroup);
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
	
	/**
	 * Del PermissionGroup
	 */
	public void startDelPermissionGroup(final List<USMSPermissionGroup> pGroups){
		
		new Thread(this.getClass().getName() + "-Thread"){

			@Override
			public void run() {
				
				fireOnStart();
				doDelPermissionGroup(pGroups);
				
			}
			
		}.start();
		
	}
	
	private void doDelPermissionGroup(List<USMSPermissionGroup> pgroups){
		
		try {
			
			TimeFairy tf=new TimeFairy();
			
			PermissionService service=new PermissionService();
			// Groups are deleted one at a time with the flag true. If one call throws, the loop
			// stops there: the groups before it have already been sent and the rest are skipped.
			for (USMSPermissionGroup pgroup : pgroups) {
				service.delPermissionGroup(pgroup, true);	
			}
			
			tf.sleepIfNecessary();
			// Delete has no result object, so success carries null; an empty list makes no service
			// calls and still reports success.
			fireOnSucceed(null);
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
