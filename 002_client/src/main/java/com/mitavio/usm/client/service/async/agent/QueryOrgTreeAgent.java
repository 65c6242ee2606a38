/*
 * Loads the organization tree through a SwingWorker and reports the start, the result or a failure
 * to listeners. startRemoteQuery fires onStartQuery on the caller's thread, then runs doSync in
 * the background. doSync calls OrgService and fires onFetchedResult itself, from the background
 * thread. Failures are reported either inside doInBackground or in done, which runs on the Swing
 * event thread. stop cancels the worker kept in the shared field.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.QueryOrgTreeAgentListener;
import com.mitavio.usm.client.service.sync.OrgService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class QueryOrgTreeAgent {
	private List<QueryOrgTreeAgentListener> listeners=null;
	/**
	 * Holds only the worker from the most recent startRemoteQuery, so stop can reach only that
	 * one.
	 */
	private SwingWorker<USMSOrganization,Void> worker;
	public QueryOrgTreeAgent(){
		listeners=new Vector<>();
	}
	public void addListener(QueryOrgTreeAgentListener lis){
		listeners.add(lis);
	}

	/**
	 * 异步远程获取数据
	 * 
	 */
	public void  startRemoteQuery (){
				// Fires before the worker exists, on whichever thread called startRemoteQuery.
				fireOnStart();
				worker=new SwingWorker<USMSOrganization,Void>(){

					@Override
					protected USMSOrganization doInBackground() throws Exception {
						USMSOrganization org=null;
						// Every exception is caught here and reported from the background thread,
						// and org stays null. doInBackground therefore returns normally, so get()
						// in done usually throws nothing.
						try{
						 org=doSync();
						}catch(MalformedURLException ex){
							ex.printStackTrace();
							fireOnFailed(71003,ErrCodeUtil.explain(71003));
						}catch(HttpRPCException ex){
							ex.printStackTrace();
							fireOnFailed(ex.getCode(),ex.getMessage());
						}catch(Throwable th){
							th.printStackTrace();
							fireOnFailed(77001,ErrCodeUtil.explain(77001));
						}
						return org;
					}
					@Override
					protected void done()
					{
						// After a cancel, done fires no callback at all.
						if(this.isCancelled())
							return;
						USMSOrganization org =null ;
						try {
							org=this.get();
						} catch (InterruptedException ex) {
							ex.printStackTrace();
							fireOnFailed(77001,"未知错误");
						} catch (Throwable ex) {
							ex.printStackTrace();
							Throwable e=ex;
							// get() wraps a background exception in ExecutionException. The cause
							// is unwrapped so that an HttpRPCException keeps its server code and
							// message.
							if(ex instanceof ExecutionException)
								e=ex.getCause();
							if(e instanceof HttpRPCException){
								HttpRPCException hre=(HttpRPCException)e;
								fireOnFailed(hre.getCode(),hre.getMessage());
							}else{
								fireOnFailed(77001,"未知错误");
							}
						}
					}
					
				};
				worker.execute();
	}	
	private USMSOrganization doSync() throws Exception{
		TimeFairy tf=new TimeFairy();
		USMSOrganization org=null ;
		OrgService service=new OrgService();
		org=service.getOrganizationTree(false);
		tf.sleepIfNecessary();
		// Success is reported from inside the background task, before doInBackground returns, not
		// from done.
		fireOnSuc(org);
		return org;
	}
	/**
	 * 停止获取数据
	 */
	public void stop(){
		// Cancels only while the worker is still running. cancel(true) interrupts the background
		// thread, and clearing the field makes a second stop do nothing.
		if(worker!=null&&!worker.isDone()){
			worker.cancel(true);
			worker=null;
		}
	}
	public void startQuery(String userid){
		
	}
	private void fireOnStart(){
		for(QueryOrgTreeAgentListener lis:listeners){
			lis.onStartQuery();
		}
	}
	private void fireOnSuc(USMSOrganization org)
	{
		for(QueryOrgTreeAgentListener lis:listeners){
			lis.onFetchedResult(org);
		}
	}
	private void fireOnFailed(int code,String msg){
		for(QueryOrgTreeAgentListener lis:listeners){
			// The listener takes the message first and the code second, the reverse of
			// fireOnFailed's order.
			lis.onFetchResultFailed(msg, code);
		}
	}
	
}
