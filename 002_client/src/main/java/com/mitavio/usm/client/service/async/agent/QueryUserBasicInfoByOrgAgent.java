/*
 * Queries pages of basic user records by one organization, by several organizations, or by several
 * organizations plus a keyword. Each public start method spawns a thread running the matching
 * private method. Each private method fires onStart, asks UserService for the total count and then
 * the requested page, and wraps both in a PageResult. It then fires onSucceed, or onFailed with a
 * code and message. The caller-supplied queryId is passed through to every callback, so a listener
 * can tell which request a result belongs to when several threads are in flight.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.sql.PageResult;
import com.mitavio.usm.client.service.async.listener.QueryUserByOrgAgentListener;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Vector;

public class QueryUserBasicInfoByOrgAgent {
	/**
	 * A Vector, so each add, remove and clear is synchronized on the list.
	 */
	private Vector<QueryUserByOrgAgentListener> listeners=new Vector<>();
	public void addListener(QueryUserByOrgAgentListener lis){
		listeners.add(lis);
	}
	public void removeListener(QueryUserByOrgAgentListener lis){
		listeners.remove(lis);
	}
	public void removeAllListeners(){
		listeners.clear();
	}
	/**
	 * Every call starts a separate thread, so the results of earlier calls can arrive after those
	 * of later ones. Compare queryId to tell them apart.
	 */
	public void startQuery(final String orgId,final int start,final int pageSize,final String queryId){
		 new Thread(this.getClass().getName()+"-Thread"){
			@Override
			public void run(){
				doQuery(orgId,start,pageSize,queryId);
			}
		}.start();
	}
	/*按多个机构查询*/
	public void startQueryByOrgs(final List<String> orgIds,final int start,final int pageSize,final String queryId){
		 new Thread(this.getClass().getName()+"-Thread"){
			@Override
			public void run(){
				doQueryByOrgs(orgIds,start,pageSize,queryId);
			}
		}.start();
	}
	/*按多个机构下关键字查询*/
	public void startQueryByOrgsAndKeyword(final List<String> orgIds,final String keyword,final int start,final int pageSize,final String queryId){
		 new Thread(this.getClass().getName()+"-Thread"){
			@Override
			public void run(){
				doQueryByOrgsAndKeyword(orgIds,keyword,start,pageSize,queryId);
			}
		}.start();
	}	
	/*按多个机构下关键字查询，同步*/
	private void doQueryByOrgsAndKeyword(final List<String> orgIds,final String keyword,final int start,final int pageSize,final String queryId){
		try{
		// Inside the try, so an exception thrown by a listener in onStart is reported back as
		// failure 77001 for the same queryId.
		fireOnStart(queryId);
		long count=0;
		TimeFairy tf=new TimeFairy();
		List<USMSUser> result=null;
		UserService service=new UserService();
		// The count is requested before the page. If either call throws, no PageResult is built
		// and only onFailed fires.
		count=service.getUserCountByOrgsAndKeyword(orgIds,keyword);
		result=service.getUserBasicInfoRangeListByOrgsAndKeyword(orgIds,keyword,start,pageSize);
		// The long count is narrowed to int here. A count above Integer.MAX_VALUE, such as
		// 3,000,000,000, would become -1,294,967,296.
		PageResult<USMSUser> pr=new PageResult<USMSUser>((int)count,start,pageSize,result);
		tf.sleepIfNecessary();
		fireOnSucceed(queryId,pr);
	}catch(MalformedURLException ex){
		ex.printStackTrace();
		// A MalformedURLException maps to 71003 with ErrCodeUtil's text, and an HttpRPCException
		// keeps its server code and message. Any other Throwable, including one thrown by a
		// listener in onSucceed, maps to 77001.
		fireOnFailed(queryId,71003,ErrCodeUtil.explain(71003));
	}catch(HttpRPCException ex){
		ex.printStackTrace();
		fireOnFailed(queryId,ex.getCode(),ex.getMessage());
	}catch(Throwable th)
	{
		th.printStackTrace();
		fireOnFailed(queryId,77001,ErrCodeUtil.explain(77001));
	}		
		
	}
	/*按多个机构查询，同步*/
	private void doQueryByOrgs(final List<String> orgIds,final int start,final int pageSize,final String queryId){
		try{
		fireOnStart(queryId);
		long count=0;
		TimeFairy tf=new TimeFairy();
		List<USMSUser> result=null;
		UserService service=new UserService();
		// Same steps as the keyword variant, but the count and the page are filtered only by the
		// organization ids.
		count=service.getUserCountByOrgs(orgIds);
		result=service.getUserBasicInfoRangeListByOrgs(orgIds,start,pageSize);
		PageResult<USMSUser> pr=new PageResult<USMSUser>((int)count,start,pageSize,result);
		tf.sleepIfNecessary();
		fireOnSucceed(queryId,pr);
	}catch(MalformedURLException ex){
		ex.printStackTrace();
		fireOnFailed(queryId,71003,ErrCodeUtil.explain(71003));
	}catch(HttpRPCException ex){
		ex.printStackTrace();
		fireOnFailed(queryId,ex.getCode(),ex.getMessage());
	}catch(Throwable th)
	{
		th.printStackTrace();
		fireOnFailed(queryId,77001,ErrCodeUtil.explain(77001));
	}		
		
	}
	private void doQuery(final String orgId,final int start,final int pageSize,final String queryId){
		try{
		fireOnStart(queryId);
		long count=0;
		TimeFairy tf=new TimeFairy();
		List<USMSUser> result=null;
		UserService service=new UserService();
		// Single-organization variant. The count uses getUserCountByOrg and the page uses
		// getUserBasicRangeListByOrgId.
		count=service.getUserCountByOrg(orgId);
		result=service.getUserBasicRangeListByOrgId(orgId,start,pageSize);
		PageResult<USMSUser> pr=new PageResult<USMSUser>((int)count,start,pageSize,result);
		// Runs after both remote calls and before success is reported, so any delay it adds falls
		// between fetching and notifying.
		tf.sleepIfNecessary();
		fireOnSucceed(queryId,pr);
	}catch(MalformedURLException ex){
		ex.printStackTrace();
		fireOnFailed(queryId,71003,ErrCodeUtil.explain(71003));
	}catch(HttpRPCException ex){
		ex.printStackTrace();
		fireOnFailed(queryId,ex.getCode(),ex.getMessage());
	}catch(Throwable th)
	{
		th.printStackTrace();
		fireOnFailed(queryId,77001,ErrCodeUtil.explain(77001));
	}		
		
	}

	/**
	 * Protected, so a subclass can override how each event is delivered. The three query paths
	 * call these methods rather than the listeners directly.
	 */
	protected void fireOnStart(String queryId){
		for(QueryUserByOrgAgentListener lis:listeners){
			lis.onStart(queryId);
		}
	}
	protected void fireOnSucceed(String queryId,PageResult<USMSUser> users)
	{
		for(QueryUserByOrgAgentListener lis:listeners){
			lis.onSucceed(queryId,users);			
		}
	}
	/**
	 * Also used for exceptions raised by listeners in the other two fire methods, because all of
	 * them run inside the callers' try blocks.
	 */
	protected void fireOnFailed(String queryId,int errCode,String errMsg){
		for(QueryUserByOrgAgentListener lis:listeners){
			lis.onFailed(queryId, errCode, errMsg);
		}

	}
	
}
