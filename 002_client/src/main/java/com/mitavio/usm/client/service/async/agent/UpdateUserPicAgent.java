/*
 * Uploads a user picture through UserService on a background thread and reports start, success or
 * failure to listeners. The try/catch sits in the thread's run method, and doSync fires success
 * itself. As a result, an exception thrown by a success listener is also reported through
 * onUpdateFailed.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.USMSUserPic;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Vector;

public class UpdateUserPicAgent {
	private List<UpdateUserPicAgentListener> listeners = null;

	public UpdateUserPicAgent() {
		// A Vector, so each add is synchronized with other Vector calls.
		listeners = new Vector<UpdateUserPicAgentListener>();
	}

	public void addListener(UpdateUserPicAgentListener lis) {
		listeners.add(lis);
	}

	public void startRemoteQuery(final USMSUserPic pic) {
		Thread thd = new Thread(new Runnable() {
			@Override
			public void run() {
				// Fired outside the try, so a listener exception here ends the thread with no
				// failure event.
				fireOnStart();

				try {
					doSync(pic);
				} catch (MalformedURLException ex) {
					ex.printStackTrace();
					fireOnFailed(71003, ErrCodeUtil.explain(71003));
				} catch (HttpRPCException ex) {
					ex.printStackTrace();
					fireOnFailed(ex.getCode(), ex.getMessage());
				} catch (Throwable th) {
					th.printStackTrace();
					fireOnFailed(77001, ErrCodeUtil.explain(77001));
				}
			}
		});

		thd.start();
	}

	private void doSync(USMSUserPic pic) throws Exception {
		TimeFairy tf = new TimeFairy();
		UserService service = new UserService();
		service.updateUserPic(pic);
		tf.sleepIfNecessary();

		fireOnSuc();
	}

	public void startQuery() {
		
	}

	private void fireOnStart() {
		for (UpdateUserPicAgentListener lis : listeners) {
			lis.onUpdateStart();
		}
	}

	private void fireOnSuc() {
		for (UpdateUserPicAgentListener lis : listeners) {
			lis.onUpdateSuccess();
		}
	}

	private void fireOnFailed(int code, String msg) {
		for (UpdateUserPicAgentListener lis : listeners) {
			// The listener takes the message first and the code second, the reverse of this
			// method's parameters.
			lis.onUpdateFailed(msg, code);
		}
	}
}
