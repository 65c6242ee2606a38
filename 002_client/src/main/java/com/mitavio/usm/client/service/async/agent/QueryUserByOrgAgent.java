/*
 * Loads one page of users for one organization or for a list of organizations on a SwingWorker,
 * then reports the outcome to registered listeners. startQuery and startQueryByOrgs each build a
 * worker whose background step calls doQuery or doQueryByOrgs. That step fires onStart and then
 * onSucceed from the background thread, with a user count and a page of users. Failures caught
 * there are reported from the same thread. Failures that surface through get() are reported from
 * done() on the Swing event thread. The only state shared between calls is the listener list and
 * the latest worker, which stop cancels.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.sql.PageResult;
import com.mitavio.usm.client.service.async.listener.QueryUserByOrgAgentListener;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class QueryUserByOrgAgent
{

	/**
	 * Listeners are called in the order they were added. Adding the same listener twice means it
	 * is called twice per event, and removeListener takes out only one of those entries.
	 */
	private Vector<QueryUserByOrgAgentListener> listeners = new Vector<QueryUserByOrgAgentListener>();
	/**
	 * Holds only the most recently started worker, because each start call overwrites it. stop can
	 * therefore reach only the latest query. The field is null before the first start and after a
	 * successful stop.
	 */
	private SwingWorker<List<USMSUser>, Void> worker;

	public void addListener(QueryUserByOrgAgentListener lis)
	{
		listeners.add(lis);
	}

	public void removeListener(QueryUserByOrgAgentListener lis)
	{
		listeners.remove(lis);
	}

	public void removeAllListeners()
	{
		listeners.clear();
	}

	/**
	 * Only a worker that is still running is cancelled, with interruption. A finished worker stays
	 * referenced. Cancelling makes done() return silently, and an interrupted background step
	 * skips its failure event.
	 */
	public void stop()
	{
		if(worker != null && !worker.isDone()){
			worker.cancel(true);
			worker = null;
		}
	}
	

	/**
	 * Returns at once. start is the row offset and pageSize the page length, both passed straight
	 * to the service. queryId is echoed in every event so listeners can match the results to this
	 * request.
	 */
	public void startQuery(final String orgId, final int start, final int pageSize, final String queryId)
	{
		worker = new SwingWorker<List<USMSUser>, Void>()
		{
			@Override
			protected List<USMSUser> doInBackground() throws Exception
			{
				return doQuery(orgId, start, pageSize, queryId);
			}

			@Override
			protected void done()
			{
				if (this.isCancelled())
				{
					// 如果已经主动取消，则不再触发任何事件
					return;
				}
				List<USMSUser> list = null;
				try
				{
					// A successful result has already been reported inside doQuery, so done() only
					// has to report failures that come out of get().
					list = get();
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
					fireOnFailed(queryId, 77001, "未知错误");
				}
				catch (Throwable ex)
				{
					ex.printStackTrace();
					Throwable e = ex;
					// Unwrapping ExecutionException lets an HttpRPCException from the background
					// step reach listeners with its own code and message instead of the generic
					// 77001.
					if(ex instanceof ExecutionException){
						e = ex.getCause();
					}
					if (e instanceof HttpRPCException)
					{
						HttpRPCException hre = (HttpRPCException)e;
						fireOnFailed(queryId, hre.getCode(), hre.getMessage());
					}
					else
					{
						fireOnFailed(queryId, 77001, "未知错误");
					}
				}
			}
		};
		worker.execute();
	}

	/**
	 * Same flow as startQuery, but the count and the page cover every organization in orgIds. It
	 * also replaces the worker that stop would cancel.
	 */
	public void startQueryByOrgs(final List<String> orgIds, final int start, final int pageSize, final String queryId)
	{
		worker = new SwingWorker<List<USMSUser>, Void>()
		{
			@Override
			protected List<USMSUser> doInBackground() throws Exception
			{
				return doQueryByOrgs(orgIds, start, pageSize, queryId);
			}

			@Override
			protected void done()
			{
				if (this.isCancelled())
				{
					// 如果已经主动取消，则不再触发任何事件
					return;
				}
				List<USMSUser> list = null;
				try
				{
					list = get();
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
					fireOnFailed(queryId, 77001, "未知错误");
				}
				catch (Throwable ex)
				{
					ex.printStackTrace();
					Throwable e = ex;
					// As in startQuery, the cause is unwrapped so a remote error keeps its own
					// code.
					if(ex instanceof ExecutionException){
						e = ex.getCause();
					}
					if (e instanceof HttpRPCException)
					{
						HttpRPCException hre = (HttpRPCException)e;
						fireOnFailed(queryId, hre.getCode(), hre.getMessage());
					}
					else
					{
						fireOnFailed(queryId, 77001, "未知错误");
					}
				}
			}
		};
		worker.execute();
	}

	/**
	 * Makes two separate remote calls, the total count and then the requested slice, and wraps
	 * both in a PageResult. For example, a count of 45 with start 20 and pageSize 10 gives
	 * PageResult(45, 20, 10, page). The count is narrowed to int before wrapping. The method
	 * returns null if a failure happens before the page is fetched.
	 */
	private List<USMSUser> doQueryByOrgs(List<String> orgIds, int start, int pageSize, String queryId)
	{
		List<USMSUser> result = null;
		try
		{
			fireOnStart(queryId);
			TimeFairy tf = new TimeFairy();
			UserService service = new UserService();
			long count = service.getUserCountByOrgs(orgIds);
			result = service.getUserRangeListByOrgs(orgIds, start, pageSize);
			PageResult<USMSUser> pr = new PageResult<USMSUser>((int)count, start, pageSize, result);
			// TimeFairy was created before the remote calls, and its sleepIfNecessary runs before
			// listeners hear of success.
			tf.sleepIfNecessary();
			fireOnSucceed(queryId, pr);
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
			// No failure is sent when the thread was interrupted, so a query cancelled by stop
			// stays silent. This matches the isCancelled check in done().
			if (!(th instanceof InterruptedException) && !Thread.currentThread().isInterrupted())
			{
				fireOnFailed(queryId, 77001, ErrCodeUtil.explain(77001));
			}
		}
		return result;
	}
	
	/**
	 * Single-organization version of doQueryByOrgs, with the same count-then-page order and the
	 * same error mapping.
	 */
	private List<USMSUser> doQuery(String orgId, int start, int pageSize, String queryId)
	{
		List<USMSUser> result = null;
		try
		{
			fireOnStart(queryId);
			TimeFairy tf = new TimeFairy();
			UserService service = new UserService();
			long count = service.getUserCountByOrg(orgId);
			result = service.getUserRangeListByOrgId(orgId, start, pageSize);
			PageResult<USMSUser> pr = new PageResult<USMSUser>((int)count, start, pageSize, result);
			tf.sleepIfNecessary();
			fireOnSucceed(queryId, pr);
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
			if (!(th instanceof InterruptedException) && !Thread.currentThread().isInterrupted())
			{
				fireOnFailed(queryId, 77001, ErrCodeUtil.explain(77001));
			}
		}
		return result;
	}

	/**
	 * Runs on whichever thread calls it. That is the background thread for start and success, and
	 * the event thread when done() reports a failure.
	 */
	protected void fireOnStart(final String queryId)
	{
		for (QueryUserByOrgAgentListener lis : listeners)
		{
			lis.onStart(queryId);
		}
	}

	protected void fireOnSucceed(final String queryId, final PageResult<USMSUser> users)
	{
		for (QueryUserByOrgAgentListener lis : listeners)
		{
			lis.onSucceed(queryId, users);
		}
	}

	protected void fireOnFailed(final String queryId, final int errCode, final String errMsg)
	{
		for (QueryUserByOrgAgentListener lis : listeners)
		{
			lis.onFailed(queryId, errCode, errMsg);
		}
	}

}
