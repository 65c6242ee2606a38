/*
 * Deletes a list of users one by one on a background thread and reports to listeners either the
 * users it deleted or a failure code and message. startDelete's thread calls doDelete directly,
 * with no start notification, and one UserService handles every deletion in list order. The first
 * exception stops the loop and is mapped to onDeleteFailed; earlier deletions are not undone.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.DeleteUserAgentListener;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class DeleteUserAgent {

    private List<DeleteUserAgentListener> listeners = new ArrayList<DeleteUserAgentListener>();

    public DeleteUserAgent() {
    }

    public void addListener(DeleteUserAgentListener lis) {
        listeners.add(lis);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void startDelete(final List<USMSUser> userList) {
        new Thread(getClass().getName() + "-Thread") {

            @SuppressWarnings("SleepWhileInLoop")
            public void run() {
                doDelete(userList);
            }
        }.start();
    }

    private void doDelete(List<USMSUser> userList) {
        try {
            TimeFairy tf = new TimeFairy();
            // Collects each user only after its deleteUser call returned, so on success it holds
            // the same users in input order.
            List<USMSUser> list = new ArrayList<USMSUser>();
            UserService service = new UserService();
            for (USMSUser user : userList) {
                service.deleteUser(user);
                list.add(user);
            }
            tf.sleepIfNecessary();
            // This call sits inside the try, so an exception thrown by a listener's
            // onDeleteSuccess is caught below and then reported through onDeleteFailed.
            fireOnUpdateSucceed(list);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            // A malformed server URL becomes code 71003 with the text ErrCodeUtil gives for it.
            fireOnUpdateFailed(71003, ErrCodeUtil.explain(71003));
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            fireOnUpdateFailed(ex.getCode(), ex.getMessage());
        } catch (Throwable th) {
            th.printStackTrace();
            fireOnUpdateFailed(77001, ErrCodeUtil.explain(77001));
        }
    }

    public void fireOnUpdateSucceed(List<USMSUser> userList) {
        for (DeleteUserAgentListener lis : listeners) {
            lis.onDeleteSuccess(userList);
        }
    }

    public void fireOnUpdateFailed(int code, String msg) {
        for (DeleteUserAgentListener lis : listeners) {
            lis.onDeleteFailed(code, msg);
        }
    }
}
