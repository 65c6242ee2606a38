/*
 * Fetches a range of log entries matching a search type, plus the total number of matching
 * entries, on a background thread. startQuery spawns a thread that fires onStarted and then runs
 * doQuery. doQuery makes two LogService calls in sequence, first the range list and then the
 * count. It then fires onQuerySuccess, or onQueryFailed with a code and message.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.QueryLogRangeBySearchAgentListener;
import com.mitavio.usm.client.service.sync.LogService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.LogSearchType;
import com.mitavio.usm.model.USMSLog;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class QueryLogRangeBySearchAgent {
	/**
	 * Listeners are notified in the order they were added.
	 */
	private List<QueryLogRangeBySearchAgentListener> listeners=new ArrayList<>();
	public void addListener(QueryLogRangeBySearchAgentListener lis){
		listeners.add(lis);
	}
	public void removeAllListener(){
		listeners.clear();
	}
	public void startQuery(final LogSearchType type,final int totalCount,final int pageSize){
		new Thread(this.getClass().getName()+"-thread"){

			@Override
			public void run() {
				// onStarted fires outside doQuery's try block. If a listener throws here, the
				// exception is not turned into onQueryFailed, and it ends the thread before any
				// query runs.
				fireOnStarted();
				doQuery(type,totalCount,pageSize);
			}
			
		}.start();
	}
	
	private void doQuery(LogSearchType type,final int totalCount,final int pageSize){
		try{
			TimeFairy tf=new TimeFairy();
			List<USMSLog> result=null;
			int count=0;
			LogService service=new LogService();	
			result=service.getLogRangeListBySearch(type,totalCount,pageSize);
			// Both calls must succeed. If the count call fails, the list already fetched is
			// dropped and only the failure is reported.
			count = service.getLogCountBySearch(type);
			tf.sleepIfNecessary();
			// Each listener receives the fetched list, the match count from getLogCountBySearch
			// and the page size given to startQuery.
			fierOnSuccess(result,count,pageSize);
		}catch(MalformedURLException ex){
			ex.printStackTrace();
			// A MalformedURLException maps to the fixed code 71003 with ErrCodeUtil's text. An
			// HttpRPCException keeps its own code and message. Anything else becomes 77001.
			fireOnFailed(71003,ErrCodeUtil.explain(71003));
		}catch(HttpRPCException ex){
			ex.printStackTrace();
			fireOnFailed(ex.getCode(),ex.getMessage());
		} catch(Throwable th){
			th.printStackTrace();
			fireOnFailed(77001,ErrCodeUtil.explain(77001));
		}
	}
	private void fierOnSuccess(List<USMSLog> list,int start,int size){
			for(QueryLogRangeBySearchAgentListener lis:listeners)
				lis.onQuerySuccess(list, start, size);
	}
	private void fireOnFailed(int code,String msg){
			for(QueryLogRangeBySearchAgentListener lis:listeners)
				lis.onQueryFailed(code, msg);
	}
	private void fireOnStarted(){
			for(QueryLogRangeBySearchAgentListener lis:listeners){
				lis.onStarted();
			}
	}

}
