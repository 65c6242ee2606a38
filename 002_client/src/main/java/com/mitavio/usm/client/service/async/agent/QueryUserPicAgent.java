/*
 * Fetches one user's picture on a new thread and reports to listeners. run fires onStartQuery,
 * then doSync calls the service and fires the result. Any exception escaping doSync is mapped to
 * an error code and sent to onFetchResultFailed.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.USMSUserPic;
import com.mitavio.util.TimeFairy;

import java.util.List;
import java.util.Vector;

public class QueryUserPicAgent
{
	/* 监听程序列表 */
	private List<QueryUserPicAgentListener> listeners = null;

	/* public 方法 */
	/* 缺省构造函数 */
	public QueryUserPicAgent()
	{
		listeners = new Vector<QueryUserPicAgentListener>();
	}

	public void addListener(QueryUserPicAgentListener lis)
	{
		listeners.add(lis);
	}

	/* 在新线程中远程查询用户图像 */
	public void startRemoteQuery(final String userId)
	{
		Thread thd = new Thread(new Runnable()
		{
			public void run()
			{
				// This call sits outside the try, so an exception thrown by a listener's
				// onStartQuery is not turned into a failure event.
				fireOnStart();
				try
				{
					doSync(userId);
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
	 * Declares throws Exception so that every remote error lands in the caller's catch blocks.
	 */
	private void doSync(String userId) throws Exception
	{
		TimeFairy tf = new TimeFairy();
		UserService service = new UserService();
		USMSUserPic pic = service.queryUserPic(userId);
		
		tf.sleepIfNecessary();
		fireOnSuc(pic);
	}

	public void startQuery()
	{

	}

	/************************内部函数*****************************/

	private void fireOnStart()
	{
		for (QueryUserPicAgentListener lis : listeners)
		{
			lis.onStartQuery();
		}
	}

	private void fireOnSuc(USMSUserPic userPic)
	{
		for (QueryUserPicAgentListener lis : listeners)
		{
			lis.onFetchedResult(userPic);
		}
	}

	private void fireOnFailed(int code, String msg)
	{
		for (QueryUserPicAgentListener lis : listeners)
		{
			// The argument order flips here: the listener takes the message first and the code
			// second.
			lis.onFetchResultFailed(msg, code);
		}
	}
}
