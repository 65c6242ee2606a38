/*
 * Resolves a list of organization and user selection results into users with a single remote call
 * on a new thread, and reports the outcome to listeners. startQuery fires onStarted and then runs
 * doQuery on that thread. doQuery sends either the user list or an error code and message.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.OrgUserMutiSelectionResult;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.util.ArrayList;
import java.util.List;

public class QueryUserListByOrgUserMutiSelectionResultAgent
{

	private List<QueryUserListByOrgUserMutiSelectionResultAgentListener> listeners = new ArrayList<QueryUserListByOrgUserMutiSelectionResultAgentListener>();

	public void addListener(QueryUserListByOrgUserMutiSelectionResultAgentListener lis)
	{
		listeners.add(lis);
	}

	public void removeAllListeners()
	{
		listeners.clear();
	}

	/**
	 * Each call starts its own named thread and returns at once. There is no handle to stop it.
	 * onStarted is fired on the new thread before the remote call.
	 */
	public void startQuery(final List<OrgUserMutiSelectionResult> selectionResult)
	{
		Thread thd = new Thread(getClass().getName() + "-Thread")
		{
			@Override
			public void run()
			{
				fireOnQueryStarted();
				doQuery(selectionResult);
			}
		};
		thd.start();
	}

	private void doQuery(final List<OrgUserMutiSelectionResult> selectionResult)
	{
		try
		{
			TimeFairy tf = new TimeFairy();
			List<USMSUser> result = null;
			int totalCount = 0;
			UserService service = new UserService();
			// The whole selection list goes to the service in one call, so there is no paging or
			// count here.
			result = service.getUsersByMutiSelectionResult(selectionResult);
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
			th.printStackTrace();
			fireOnQueryFailed(77001, ErrCodeUtil.explain(77001));
		}
	}

	private void fireOnQuerySucceed(List<USMSUser> users)
	{
		for (QueryUserListByOrgUserMutiSelectionResultAgentListener lis : listeners)
		{
			lis.onQuerySuccess(users);
		}
	}

	private void fireOnQueryFailed(int code, String msg)
	{
		for (QueryUserListByOrgUserMutiSelectionResultAgentListener lis : listeners)
		{
			lis.onQueryFailed(code, msg);
		}
	}

	private void fireOnQueryStarted()
	{
		for (QueryUserListByOrgUserMutiSelectionResultAgentListener lis : listeners)
		{
			lis.onStarted();
		}
	}
}
