/*
 * Looks up users by login name on a new thread and reports either the whole list or an error to
 * listeners. startQuery starts the thread, and doQuery calls the service once per name and then
 * fires success. No start event is sent.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.QueryUsersByLoginNameAgentListener;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.util.ArrayList;
import java.util.List;

public class QueryUsersByLoginNameAgent
{

	private List<QueryUsersByLoginNameAgentListener> listeners = new ArrayList<QueryUsersByLoginNameAgentListener>();

	public void addListener(QueryUsersByLoginNameAgentListener lis)
	{
		listeners.add(lis);
	}

	public void removeAllListeners()
	{
		listeners.clear();
	}
	
	public void startQuery(final List<String> loginNames)
	{
		Thread thd = new Thread(getClass().getName() + "-Thread")
		{
			@Override
			public void run()
			{
				doQuery(loginNames);
			}
		};
		thd.start();
	}

	
	private void doQuery(final List<String> loginNames)
	{
		try
		{
			TimeFairy tf = new TimeFairy();
			List<USMSUser> result = new ArrayList<USMSUser>();
			UserService service = new UserService();
			// Names are looked up one at a time, in input order, so the result list follows the
			// order of loginNames. The first failure stops the loop and sends only a failure, with
			// no partial list. An empty input leads straight to success with an empty list.
			for (String id : loginNames)
			{
				result.add(service.getUserByLoginName(id));
			}
			tf.sleepIfNecessary();
			fireOnQuerySucceed(result);
		}
		catch (java.net.MalformedURLException ex)
		{
			ex.printStackTrace();
			fireOnQueryFailed(71003, ErrCodeUtil.explain(71003));
		}
		catch (HttpRPCException ex)
		{
			ex.printStackTrace();
			fireOnQueryFailed(ex.getCode(), ex.getMessage());
		}
		catch (Throwable th)
		{
			// Every other Throwable becomes the generic 77001 code.
			th.printStackTrace();
			fireOnQueryFailed(77001, ErrCodeUtil.explain(77001));
		}
	}

	private void fireOnQuerySucceed(List<USMSUser> result)
	{
		for (QueryUsersByLoginNameAgentListener lis : listeners)
		{
			lis.onQuerySucceed(result);
		}
	}

	private void fireOnQueryFailed(int code, String msg)
	{
		for (QueryUsersByLoginNameAgentListener lis : listeners)
		{
			lis.onQueryFailed(code, msg);
		}
	}

}
