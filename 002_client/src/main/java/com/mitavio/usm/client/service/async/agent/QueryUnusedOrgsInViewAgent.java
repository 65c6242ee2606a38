/*
 * Fetches the organizations not yet used in a given multi-view on a new thread and passes the list
 * to listeners. startRemoteQuery spawns the thread. The thread fires onStartQuery, then runs
 * doSync, which calls MutiPViewService and fires onFetchedResult. Any exception is reported
 * through onFetchResultFailed with a code and message. All callbacks run on that worker thread.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.QueryUnusedOrgsInViewAgentListener;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Vector;

public class QueryUnusedOrgsInViewAgent {
	/**
	 * A Vector, so each add is synchronized on the list.
	 */
	private List<QueryUnusedOrgsInViewAgentListener> listeners=null;
	public QueryUnusedOrgsInViewAgent(){
		listeners=new Vector<>();
	}
	public void addListener(QueryUnusedOrgsInViewAgentListener lis){
		listeners.add(lis);
	}

	/**
	 * 异步远程获取数据
	 */
	public void  startRemoteQuery (final USMSOrgMutiPView view){
		Thread thd=new Thread(new Runnable(){
			@Override
			public void run() {
				// Fires outside the try. If a listener throws here, the exception is not reported
				// as a failure, and the query never runs.
				fireOnStart();
				try{
				// doSync fires success itself while still inside this try. An exception from
				// onFetchedResult is therefore caught below and also reported as a failure.
				doSync(view);
				}catch(MalformedURLException ex){
					ex.printStackTrace();
					// A malformed URL maps to code 71003, and an HttpRPCException keeps its server
					// code. Any other Throwable becomes 77001.
					fireOnFailed(71003,ErrCodeUtil.explain(71003));
				}catch(HttpRPCException ex){
					ex.printStackTrace();
					fireOnFailed(ex.getCode(),ex.getMessage());
				}catch(Throwable th){
					th.printStackTrace();
					fireOnFailed(77001,ErrCodeUtil.explain(77001));
				}
			}

		});
		thd.start();
	}	
	private void doSync(USMSOrgMutiPView view) throws Exception{
		
		TimeFairy tf=new TimeFairy();
		MutiPViewService service=new MutiPViewService();
		List<USMSOrganization>orgs=service.getUnusedOrgsInView(view);
		tf.sleepIfNecessary();
		fireOnSuc(orgs);
	}
	public void startQuery(String userid){
		
	}
	private void fireOnStart(){
		for(QueryUnusedOrgsInViewAgentListener lis:listeners){
			lis.onStartQuery();
		}
	}
	private void fireOnSuc(List<USMSOrganization> orgs)
	{
		for(QueryUnusedOrgsInViewAgentListener lis:listeners){
			lis.onFetchedResult(orgs);
		}
	}
	private void fireOnFailed(int code,String msg){
		for(QueryUnusedOrgsInViewAgentListener lis:listeners){
			// The listener receives the message before the code.
			lis.onFetchResultFailed(msg, code);
		}
	}
	
}
