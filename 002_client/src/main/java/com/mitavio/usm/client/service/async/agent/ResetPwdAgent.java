/*
 * Sets a new password for a login name on a new thread and reports success or an error code to
 * listeners. startReset starts the thread, and doReset calls the service and fires the result.
 * sendMail is the only configurable option.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.ResetPwdAgentListener;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.util.TimeFairy;

import java.util.ArrayList;
import java.util.List;

public class ResetPwdAgent
{
	/**
	 * Read by doReset when the thread runs, so call setSendMail before startReset for it to apply.
	 */
	private boolean sendMail = false;
	private List<ResetPwdAgentListener> listeners = new ArrayList<ResetPwdAgentListener>();

	public void addListener(ResetPwdAgentListener lis)
	{
		listeners.add(lis);
	}

	public void removeAllListeners()
	{
		listeners.clear();
	}

	/**
	 * Returns at once, and no start event is fired. Concurrent calls each get their own thread and
	 * their own outcome event.
	 */
	public void startReset(final String loginName, final String newPwd)
	{
		Thread thd = new Thread(getClass().getName() + "-Thread")
		{
			@Override
			public void run()
			{
				doReset(loginName, newPwd);
			}
		};
		thd.start();
	}

	private void doReset(String loginName, String newPwd)
	{
		try
		{
			TimeFairy tf = new TimeFairy();
			UserService service = new UserService();
			// Passes sendMail through. The other two flags are fixed at false.
			service.resetPassword(loginName, newPwd, false, sendMail, false);
			tf.sleepIfNecessary();
			fireOnResetSucceed();
		}
		catch (java.net.MalformedURLException ex)
		{
			ex.printStackTrace();
			fireOnResetFailed(71003, ErrCodeUtil.explain(71003));
		}
		catch (HttpRPCException ex)
		{
			ex.printStackTrace();
			fireOnResetFailed(ex.getCode(), ex.getMessage());
		}
		catch (Throwable th)
		{
			th.printStackTrace();
			fireOnResetFailed(77001, ErrCodeUtil.explain(77001));
		}
	}

	/**
	 * Public, so callers outside the class can also trigger these listener events.
	 */
	public void fireOnResetSucceed()
	{
		for (ResetPwdAgentListener lis : listeners)
		{
			lis.onResetSuccess();
		}
	}

	public void fireOnResetFailed(int code, String msg)
	{
		for (ResetPwdAgentListener lis : listeners)
		{
			lis.onResetFailed(code, msg);
		}
	}

	public void setSendMail(boolean sendMail)
	{
		this.sendMail = sendMail;
	}

}
