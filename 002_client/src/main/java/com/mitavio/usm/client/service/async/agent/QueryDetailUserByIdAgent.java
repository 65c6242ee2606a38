/*
 * Looks up one user's full record by id on a background thread and tells registered listeners when
 * the lookup starts, succeeds or fails. startQuery spawns a thread that runs doQuery. doQuery
 * fires onStart, calls UserService, then fires onSucceed with the user, or onFailed with a code
 * and message. Every callback therefore runs on that worker thread, not on the caller's thread.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.Vector;

public class QueryDetailUserByIdAgent {
	/**
	 * A Vector, so each add, remove and clear call is synchronized on the list.
	 */
	private Vector<AbstractAgentListener<USMSUser>> listeners=new Vector<>();
	public void addListener(AbstractAgentListener lis){
		listeners.add(lis);
	}
	public void removeListener(AbstractAgentListener lis){
		listeners.remove(lis);
	}
	public void removeAllListeners(){
		listeners.clear();
	}
	/**
	 * Every call starts a new thread with the same name. Overlapping calls run in parallel, and
	 * their callbacks can interleave.
	 */
	public void startQuery(final String userId){
		 new Thread(this.getClass().getName()+"-Thread"){
			@Override
			public void run(){
				doQuery(userId);
			}
		}.start();
	}
	private void doQuery(final String id){
		
		// fireOnStart and fireOnSucceed sit inside the try. An exception thrown by a listener
		// there ends up in the Throwable handler and is reported to the listeners as failure
		// 77001.
		try{
		fireOnStart();
		TimeFairy tf=new TimeFairy();
		UserService service=new UserService();
		System.out.println("查询权限前时间："+new Date());
		USMSUser user=service.getDetailUserById(id);
		System.out.println("查询权限后时间："+new Date());
		 // Runs after the remote call has returned and before success is reported, so any pause it
		 // adds delays onSucceed, not the query itself.
		 tf.sleepIfNecessary();
		 fireOnSucceed(user);
	}
	catch(MalformedURLException ex){
		ex.printStackTrace();
		fireOnFailed(71003,ErrCodeUtil.explain(71003));
	}
	catch(HttpRPCException ex){
		ex.printStackTrace();
		fireOnFailed(ex.getCode(),ex.getMessage());
	}
	catch(Throwable th)
	{
		th.printStackTrace();
		fireOnFailed(77001,ErrCodeUtil.explain(77001));
	}
	}

	protected void fireOnStart(){
		for(AbstractAgentListener lis:listeners){
			lis.onStart();
		}
	}
	protected void fireOnSucceed(USMSUser user)
	{
		for(AbstractAgentListener lis:listeners){
			lis.onSucceed(user);
		}
	}
	protected void fireOnFailed(int errCode,String errMsg){
		for(AbstractAgentListener lis:listeners){
			lis.onFailed(errCode, errMsg);
		}

	}
	
}
