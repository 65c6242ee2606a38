/*
 * Fetches the list of multi-party views on a new thread and reports to listeners. run fires
 * onStartQuery, then doSync asks MutiPViewService for the views and fires them. Exceptions from
 * doSync are mapped to an error code and message for onFetchResultFailed.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.QueryViewAgentListener;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.util.TimeFairy;

import java.util.List;
import java.util.Vector;

public class QueryViewAgent
{
	/* 监听程序列表 */
	private List<QueryViewAgentListener> listeners = null;

	/* public 方法 */
	/* 缺省构造函数 */
	public QueryViewAgent()
	{
		listeners = new Vector<QueryViewAgentListener>();
	}

	public void addListener(QueryViewAgentListener lis)
	{
		listeners.add(lis);
	}

	/* 在新线程中远程查询视图列表 */
	public void startRemoteQuery()
	{
		Thread thd = new Thread(new Runnable()
		{
			public void run()
			{
				// Fired outside the try, so a listener that throws here ends the thread before any
				// query runs.
				fireOnStart();
				try
				{
					doSync();
				}
				catch (java.net.MalformedURLException ex)
				{
					ex.printStackTrace();
					fireOnFailed(71003, ErrCodeUtil.explain(71003));
				}
				catch (HttpRPCException ex)
				{
					ex.printStackTrace();
					fireOnFailed(ex.getCode(), ex.getMessage());
				}
				catch (Throwable th)
				{
					th.printStackTrace();
					fireOnFailed(77001, ErrCodeUtil.explain(77001));
				}
			}
		});
		thd.start();
	}
	
	/**
	 * Exceptions are left to propagate so run can map MalformedURLException to 71003,
	 * HttpRPCException to its own code, and anything else to 77001.
	 */
	private void doSync() throws Exception
	{
		TimeFairy tf = new TimeFairy();
		MutiPViewService service = new MutiPViewService();
		List<USMSOrgMutiPView> views = service.getMutiPViews();

		tf.sleepIfNecessary();
		fireOnSuc(views);
	}

	public void startQuery()
	{

	}

	/************************内部函数*****************************/

	private void fireOnStart()
	{
		for (QueryViewAgentListener lis : listeners)
		{
			lis.onStartQuery();
		}
	}

	private void fireOnSuc(List<USMSOrgMutiPView> views)
	{
		for (QueryViewAgentListener lis : listeners)
		{
			lis.onFetchedResult(views);
		}
	}

	private void fireOnFailed(int code, String msg)
	{
		for (QueryViewAgentListener lis : listeners)
		{
			// The message is passed before the code, matching the listener signature rather than
			// this method's parameters.
			lis.onFetchResultFailed(msg, code);
		}
	}
}
