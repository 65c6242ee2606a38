/*
 * Fetches the permission objects of one module through PObjectService on a new thread and reports
 * to its own listeners. Each callback carries the module id that was asked for, so a listener
 * serving several queries can tell which result belongs to which module. Callbacks run on the
 * worker thread and loop over a copy of the listener list.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.sync.PObjectService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Query the permission Objects of a given Module
 *
 */
public class QueryPObjectAgent {
	
	/**
	 * add, remove and clear take the synchronized list's lock. The fire methods loop over a copy
	 * taken under that lock.
	 */
	private List<QueryPObjectListener> listeners=Collections.synchronizedList(new ArrayList<QueryPObjectListener>());
	
	public void addListener(QueryPObjectListener lis){
		
		listeners.add(lis);
		
	}
	
	public void removeListener(QueryPObjectListener lis){
		
		listeners.remove(lis);
		
	}
	
	public void removeAllListeners(){
		
		listeners.clear();
		
	}

	/**
	 * Callbacks run after the copy is made, so the lock isn't held during them. A listener that
	 * adds or removes listeners during a callback also doesn't disturb the loop in progress.
	 */
	private List<QueryPObjectListener> snapshotListeners(){
		synchronized(listeners){
			return new ArrayList<QueryPObjectListener>(listeners);
		}
	}

	protected void fireOnStart(String moduleUid){
		
		for(QueryPObjectListener lis:snapshotListeners()){
			lis.onStartQuery(moduleUid);
		}
		
	}
	
	protected void fireOnSucceed(String moduleUid,List<USMSPermissionObject> pobjectList){
		
		for(QueryPObjectListener lis:snapshotListeners()){
			lis.onFetchedResult(moduleUid, pobjectList);
		}
		
	}
	
	protected void fireOnFailed(String moduleUid,int errCode,String errMsg){
		
		for(QueryPObjectListener lis:snapshotListeners()){
			lis.onFetchResultFailed(moduleUid, errCode, errMsg);
		}
		
	}
	
	/**
	 * Each call starts its own thread, so two modules queried at once can report in either order,
	 * told apart only by the module id.
	 */
	public void startQueryPObject(final String moduleId){
		
		new Thread(this.getClass().getName()+"-Thread"){

			@Override
			public void run() {
				
				fireOnStart(moduleId);
				doQueryPObject(moduleId);
				
			}
			
		}.start();
		
	}
	
	private void doQueryPObject(String moduleId){
		
		try {
			
			TimeFairy tf=new TimeFairy();
			
			List<USMSPermissionObject> result=null;
			PObjectService service=new PObjectService();
			// The list goes to listeners as returned, unsorted and unchecked, so a null result
			// reaches onFetchedResult as null.
			result=service.getPObjectList(moduleId);
			
			tf.sleepIfNecessary();
			fireOnSucceed(moduleId,result);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			fireOnFailed(moduleId,71003, ErrCodeUtil.explain(71003));
		} catch (HttpRPCException ex) {
			ex.printStackTrace();
			fireOnFailed(moduleId,ex.getCode(),ex.getMessage());
		} catch (Throwable th) {
			th.printStackTrace();
			fireOnFailed(moduleId,77001, ErrCodeUtil.explain(77001));
		}
		
	}

}
