/*
 * Fills in a user count for each organisation entry of a caller-supplied map, running the lookups
 * on a SwingWorker background thread. The start event fires on the caller's thread before the
 * worker is created. Success and most failures are then fired from the background thread by
 * doQueryUserCountByOrg itself, while done() reports only failures that surface through get().
 * stop() cancels a running worker, after which done() fires nothing.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.OrgUserMutiSelectionResult;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class QueryUserCountByOrgAgent extends AbstractAgent<Map<String, OrgUserMutiSelectionResult>>{
	
	/**
	 * Holds the most recent worker so stop() can cancel it; a new start call replaces it without
	 * stopping the previous one.
	 */
	private SwingWorker<Map<String, OrgUserMutiSelectionResult>, Void> worker;
	
	public void startQueryUserCountByOrg(final Map<String, OrgUserMutiSelectionResult> map){

		fireOnStart();
		worker=new SwingWorker<Map<String, OrgUserMutiSelectionResult>, Void>() {

			@Override
			protected Map<String, OrgUserMutiSelectionResult> doInBackground() throws Exception {
				
				return doQueryUserCountByOrg(map);
				
			}

			@Override
			protected void done() {
				
				if(isCancelled()){
					return;
				}
				
				Map<String, OrgUserMutiSelectionResult> resultMap=null;
				try {
					// The result is read only to surface exceptions; on success nothing more is
					// fired here, because the background method already did so.
					resultMap=get();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					fireOnFailed(77001,"\u672a\u77e5\u9519\u8bef");
				} catch (Throwable ex){
					ex.printStackTrace();
					Throwable e=ex;
					if(ex instanceof ExecutionException){
						// get() wraps an exception from the background work in ExecutionException,
						// so the cause is unwrapped to find an HttpRPCException and keep its code.
						e=ex.getCause();
					}
					if(e instanceof HttpRPCException){
						HttpRPCException hre=(HttpRPCException)e;
						fireOnFailed(hre.getCode(), hre.getMessage());
					}else{
						fireOnFailed(77001,"\u672a\u77e5\u9519\u8bef");
					}
				}
				
			}
			
		};
		worker.execute();
		
	}
	
	private Map<String, OrgUserMutiSelectionResult> doQueryUserCountByOrg(Map<String, OrgUserMutiSelectionResult> map){
		
		Map<String, OrgUserMutiSelectionResult> resultMap = null;
		
		try {
			
			TimeFairy tf=new TimeFairy();
			
			UserService service;
			service = new UserService();
			
			// Each count is set on the caller's own objects, so the map is changed in place and
			// then returned; a failure partway through leaves the earlier entries updated.
			for(OrgUserMutiSelectionResult res:map.values()){
				res.setUserCount(service.getUserCountByOrg(res.getOrgId()));
			}
			
			tf.sleepIfNecessary();
			fireOnSucceed(map);
			resultMap=map;
			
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
		// Null whenever an exception was caught, since that failure was already reported above.
		return resultMap;
	}
	
	public void stop(){
		if(worker!=null&&!worker.isDone()){
			// Passing true interrupts the background thread; the field is cleared only when a
			// running worker was cancelled.
			worker.cancel(true);
			worker=null;
		}
	}
	
}
