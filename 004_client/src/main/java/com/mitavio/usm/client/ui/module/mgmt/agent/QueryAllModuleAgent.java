/*
 * Fetches every module through ModuleService on a new thread, sorts them newest first by creation
 * time, and reports to its own listeners rather than through AbstractAgent. Listeners hear a
 * start, then either the sorted list or an error code and message. All three callbacks run on the
 * worker thread, not the caller's.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.sync.ModuleService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QueryAllModuleAgent {
	
	/**
	 * A plain ArrayList that the fire methods iterate directly, so listeners should be added or
	 * cleared before a query starts, not while callbacks run.
	 */
	private List<QueryAllModuleAgentListener> listeners=new ArrayList<QueryAllModuleAgentListener>();
	
	public void addListener(QueryAllModuleAgentListener lis){
		
		listeners.add(lis);
		
	}
	
	public void removeAllListeners(){
		
		listeners.clear();
		
	}
	
	public void startQueryAllModule(){
		
		new Thread(this.getClass().getName()+"-Thread"){

			@Override
			public void run() {
				
				doQueryAllModule();
				
			}
			
		}.start();
		
	}
	
	private void doQueryAllModule(){
		
		try {
			
			// The start event is fired inside the try, so an exception thrown by a listener's
			// onQueryStart is reported to listeners as a 77001 failure.
			fireOnQueryStart();
			
			TimeFairy tf=new TimeFairy();
			
			List<USMSModule> result=null;
			ModuleService service=new ModuleService();
			result=service.getAllModuleList();
			
			// Sorts the returned list in place; a null result or a list that can't be changed
			// throws here and ends up as a 77001 failure.
			Collections.sort(result, comparator4USMSModule);
			
			tf.sleepIfNecessary();
			fireOnQuerySucceed(result);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			fireOnQueryFailed(71003, ErrCodeUtil.explain(71003));
		} catch (HttpRPCException ex) {
			ex.printStackTrace();
			fireOnQueryFailed(ex.getCode(),ex.getMessage());
		} catch (Throwable th) {
			th.printStackTrace();
			fireOnQueryFailed(77001, ErrCodeUtil.explain(77001));
		}
		
	}
	
	/**
	 * A null createTime on the first argument alone orders it first; two nulls compare equal. A null only on the second orders
	 * the second last.
	 */
	private Comparator<USMSModule> comparator4USMSModule=new Comparator<USMSModule>(){
		
		// Later times come first: a module created at 11:00 compares as -1 against one created at
		// 10:00, so it sorts ahead.
		@Override
		public int compare(USMSModule common1, USMSModule common2) {
			
			if(common1.getCreateTime()==null){
				return common2.getCreateTime()==null ? 0 : -1;
			}else if(common2.getCreateTime()==null){
				return 1;
			}else if(common1.getCreateTime().after(common2.getCreateTime())){
				return -1;
			}else if(common1.getCreateTime().equals(common2.getCreateTime())){
				return 0;
			}else{
				return 1;
			}
			
		}
		
	};
	
	private void fireOnQueryStart(){
		
		for(QueryAllModuleAgentListener lis:listeners){
			lis.onQueryStart();
		}
		
	}
	
	private void fireOnQuerySucceed(List<USMSModule> result){
		
		for(QueryAllModuleAgentListener lis:listeners){
			lis.onQuerySucceed(result);
		}
		
	}
	
	private void fireOnQueryFailed(int code,String msg){
		
		for(QueryAllModuleAgentListener lis:listeners){
			lis.onQueryFailed(code,msg);
		}
		
	}

}
