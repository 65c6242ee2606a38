/*
 * Searches users by keyword one page at a time on a new thread and reports to listeners.
 * startSearch starts the thread. doSearch fires onStart, calls searchUserPageByNameAndPinYin, then
 * fires success or a mapped error, tagging every event with the caller's queryId.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.SearchUserAgentListener;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.util.List;
import java.util.Vector;

public class SearchUserAgent
{

	/**
	 * A Vector, so adds and removals from other threads are synchronized with each other.
	 * Listeners are called in the order they were added.
	 */
	private Vector<SearchUserAgentListener> listeners = new Vector<SearchUserAgentListener>();

	protected String getThreadName()
	{
		return getClass().getName() + "-Thread";
	}
	
	public void addListener(SearchUserAgentListener lis)
	{
		listeners.add(lis);
	}

	public void removeListener(SearchUserAgentListener lis)
	{
		listeners.remove(lis);
	}

	public void removeAllListeners()
	{
		listeners.clear();
	}

	/**
	 * Returns at once. start and size pass straight to the service as offset and page length, and
	 * queryId lets listeners discard results from older searches.
	 */
	public void startSearch(final String keywords, final int start, final int size, final String queryId)
	{
		Thread thd = new Thread(){
			public void run(){
				doSearch(keywords, start, size, queryId);
			}
		};
		thd.start();
	}
	
	private void doSearch(String keywords, int start, int pageSize, String queryId)
	{
		try
		{
			// Fired inside the try, so a listener that throws here is reported to every listener
			// as a failure.
			fireOnStart(queryId);
			TimeFairy tf = new TimeFairy();
			List<USMSUser> result = null;
			UserService us = new UserService();
			// Only the page is returned, with no total count, unlike QueryUserByOrgAgent.
			result = us.searchUserPageByNameAndPinYin(keywords, start, pageSize);
			tf.sleepIfNecessary();
			fireOnSucceed(queryId, result);
		}
		catch (java.net.MalformedURLException ex)
		{
			ex.printStackTrace();
			fireOnFailed(queryId, 71003, ErrCodeUtil.explain(71003));
		}
		catch (HttpRPCException ex)
		{
			ex.printStackTrace();
			fireOnFailed(queryId, ex.getCode(), ex.getMessage());
		}
		catch (Throwable th)
		{
			th.printStackTrace();
			fireOnFailed(queryId, 77001, ErrCodeUtil.explain(77001));
		}
	}

	protected void fireOnStart(final String queryId)
	{
		for (SearchUserAgentListener lis : listeners)
		{
			lis.onStart(queryId);
		}
	}

	protected void fireOnSucceed(final String queryId, final List<USMSUser> users)
	{
		for (SearchUserAgentListener lis : listeners)
		{
			lis.onSucceed(queryId, users);
		}
	}

	protected void fireOnFailed(final String queryId, final int errCode, final String errMsg)
	{
		for (SearchUserAgentListener lis : listeners)
		{
			lis.onFailed(queryId, errCode, errMsg);
		}
	}

}
