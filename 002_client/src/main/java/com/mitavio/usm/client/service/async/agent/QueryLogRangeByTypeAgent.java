/*
 * Fetches one page of log entries filtered by action type, plus the total count for that type, on
 * a background thread. startQuery spawns a thread that runs doQuery. doQuery calls LogService for
 * the page and then for the count, and passes both to listeners through onQuerySucceed. Any
 * exception goes to onQueryFailed instead. There is no start event, so listeners only hear about
 * the outcome.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.QueryLogRangeByTypeAgentListener;
import com.mitavio.usm.client.service.sync.LogService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.UsmActionType;
import com.mitavio.usm.model.USMSLog;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class QueryLogRangeByTypeAgent {
	private List<QueryLogRangeByTypeAgentListener> listeners=new ArrayList<>();

	public void addListener(QueryLogRangeByTypeAgentListener lis){
		listeners.add(lis);
	}
	public void removeAllListeners(){
		listeners.clear();
	}
	public void startQuery(final UsmActionType action,final int curPage,final int pageSize)
	{
		new Thread(this.getClass().getName()+"-Thread"){
			@Override
			public void run(){
				doQuery(action,curPage,pageSize);
			}	
		}.start();
	}
	private void doQuery(UsmActionType action,final int curPage,final int pageSize)
	{
		try{		
			// Created before the remote calls so that sleepIfNecessary runs after both of them and
			// before success is reported.
			TimeFairy tf=new TimeFairy();
			List<USMSLog> result=null;
			int totalCount=0;
			LogService service=new LogService();	
			result=service.getLogRangeListByActionType(action,curPage,pageSize);
			// The count is fetched after the page. A failure in either call skips success, and
			// only onQueryFailed fires.
			totalCount=service.getLogCountByActionType(action);
			tf.sleepIfNecessary();
			fireOnQuerySucceed(result,totalCount,pageSize);
		}catch(MalformedURLException ex){
			ex.printStackTrace();
			// Handlers run from most specific to least. Throwable comes last, so even Errors and
			// exceptions thrown by listeners in fireOnQuerySucceed become code 77001.
			fireOnQueryFailed(71003,ErrCodeUtil.explain(71003));
		}catch(HttpRPCException ex){
			ex.printStackTrace();
			fireOnQueryFailed(ex.getCode(),ex.getMessage());
		} catch(Throwable th){
			th.printStackTrace();
			fireOnQueryFailed(77001,ErrCodeUtil.explain(77001));
		}
	}
	private void fireOnQuerySucceed(List<USMSLog> list,int totalCount, int pageSize){
			for(QueryLogRangeByTypeAgentListener lis:listeners)
				lis.onQuerySucceed(list, totalCount,pageSize);
	}
	private void fireOnQueryFailed(int code,String msg){
			for(QueryLogRangeByTypeAgentListener lis:listeners)
				lis.onQueryFailed(code,msg);
	}
}
