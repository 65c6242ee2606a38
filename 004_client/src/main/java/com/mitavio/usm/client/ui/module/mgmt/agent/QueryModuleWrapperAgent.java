/*
 * Loads all module wrappers through ModuleService on a new thread, sorts them by the wrapped
 * module's creation time, and hands the list to the inherited success event. The start event fires
 * first on that thread. Any exception becomes a failure event with code 71003, the exception's own
 * code, or 77001.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.ModuleService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.USMSModuleWrapper;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QueryModuleWrapperAgent extends AbstractAgent<List<USMSModuleWrapper>>{
	
	public void startQuery(){
		
		new Thread(this.getClass().getName()+"-Thread"){

			@Override
			public void run() {
				
				fireOnStart();
				
				doQueryModuleWrapper();
				
			}
			
		}.start();
		
	}
	
	private void doQueryModuleWrapper(){
		
		try {
			
			TimeFairy tf=new TimeFairy();
			
			List<USMSModuleWrapper> result=null;
			ModuleService service=new ModuleService();
			result=service.getAllModuleWrappers();
			
			// Sorts in place; a null list, or a wrapper whose getModule() returns null, throws
			// here and is reported as a 77001 failure.
			Collections.sort(result, comparator4USMSModule);
			
			// Runs only on the success path; failures are reported without this call.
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
	
	/**
	 * Same ordering as QueryAllModuleAgent, read through getModule(). A null createTime on the
	 * module sorts it ahead of any set time, and later times come before earlier ones.
	 */
	private Comparator<USMSModuleWrapper> comparator4USMSModule=new Comparator<USMSModuleWrapper>(){
		
		@Override
		public int compare(USMSModuleWrapper common1, USMSModuleWrapper common2) {
			
			if(common1.getModule().getCreateTime()==null){
				return common2.getModule().getCreateTime()==null ? 0 : -1;
			}else if(common2.getModule().getCreateTime()==null){
				return 1;
			}else if(common1.getModule().getCreateTime().after(common2.getModule().getCreateTime())){
				return -1;
			}else if(common1.getModule().getCreateTime().equals(common2.getModule().getCreateTime())){
				return 0;
			}else{
				return 1;
			}
			
		}
		
	};
	
}
