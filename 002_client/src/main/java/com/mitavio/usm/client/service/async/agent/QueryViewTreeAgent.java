/*
 * Fetches the node tree of one multi-party view on a new thread and reports it to listeners. run
 * fires onStartQuery, then doSync asks MutiPViewService for the tree of the given view and fires
 * the root node. Exceptions escaping doSync become an error code and message for
 * onFetchResultFailed.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.QueryViewTreeAgentListener;
import com.mitavio.usm.client.service.sync.MutiPViewService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.util.TimeFairy;

import java.util.List;
import java.util.Vector;

public class QueryViewTreeAgent
{
	/* 监听程序列表 */
	private List<QueryViewTreeAgentListener> listeners = null;

	/* public 方法 */
	/* 缺省构造函数 */
	public QueryViewTreeAgent()
	{
		listeners = new Vector<QueryViewTreeAgentListener>();
	}

	public void addListener(QueryViewTreeAgentListener lis)
	{
		listeners.add(lis);
	}

	/* 在新线程中远程查询视图树 */
	public void startRemoteQuery(final USMSOrgMutiPView view)
	{
		Thread thd = new Thread(new Runnable()
		{
			public void run()
			{
				// Fired before the try, so listener exceptions here are not converted into failure
				// events.
				fireOnStart();
				try
				{
					doSync(view);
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
	 * The root node returned by the service is passed to listeners as it is. Any exception goes to
	 * the catch blocks in run.
	 */
	private void doSync(USMSOrgMutiPView view) throws Exception
	{
		TimeFairy tf = new TimeFairy();

		USMSOrgMutiPViewNode node = null;
		MutiPViewService service = new MutiPViewService();
		node = service.getViewTree(view);

		tf.sleepIfNecessary();
		fireOnSuc(node);
	}

	public void startQuery(String userid)
	{

	}

	/************************内部函数*****************************/

	private void fireOnStart()
	{
		for (QueryViewTreeAgentListener lis : listeners)
		{
			lis.onStartQuery();
		}
	}

	private void fireOnSuc(USMSOrgMutiPViewNode node)
	{
		for (QueryViewTreeAgentListener lis : listeners)
		{
			lis.onFetchedResult(node);
		}
	}

	private void fireOnFailed(int code, String msg)
	{
		for (QueryViewTreeAgentListener lis : listeners)
		{
			// The listener receives the message first, then the code.
			lis.onFetchResultFailed(msg, code);
		}
	}
}
