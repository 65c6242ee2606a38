/*
 * Adds a list of users through UserService on a background thread and reports one combined result
 * to listeners. Unlike the other agents, it sends no start event; listeners only get onAddSuccess
 * with all returned users, or onAddFailed. Users are added one at a time in list order, and the
 * first failure ends the run.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.AddUserAgentListener;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class AddUserAgent
{
    private List<AddUserAgentListener> listeners = new ArrayList<AddUserAgentListener>();

    public void addListener(AddUserAgentListener lis) {
        listeners.add(lis);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    /**
     * Each call runs on its own thread, so two lists given in quick succession are added at the
     * same time.
     */
    public void startAdd(final List<USMSUser> userList)
    {
        new Thread(this.getClass().getName() + "-Thread")
        {
            @Override
            public void run() {
                AddUserAgent.this.doAdd(userList);
            }
        }.start();
    }

    private void doAdd(List<USMSUser> userList)
    {
        try
        {
            TimeFairy tf = new TimeFairy();
            List<USMSUser> list = new ArrayList<USMSUser>();

            UserService service = new UserService();

            // Stops at the first failing user: earlier addUser calls have already gone to the
            // server, but their results are dropped, and listeners see only the failure code.
            for (USMSUser user : userList) {
                USMSUser newUser = service.addUser(user);
                // Collects what the service returns, not the inputs, so listeners see the server's
                // version of each user in input order.
                list.add(newUser);
            }

            tf.sleepIfNecessary();
            // An empty list sends no request and still reports success with an empty list. A null
            // list throws inside the try and is reported as 77001.
            fireOnAddSucceed(list);
        }
        catch (MalformedURLException ex)
        {
            ex.printStackTrace();
            fireOnAddFailed(71003, ErrCodeUtil.explain(71003));
        }
        catch (HttpRPCException ex)
        {
            ex.printStackTrace();
            fireOnAddFailed(ex.getCode(), ex.getMessage());
        }
        catch (Throwable th) {
            th.printStackTrace();
            fireOnAddFailed(77001, ErrCodeUtil.explain(77001));
        }
    }

    public void fireOnAddSucceed(List<USMSUser> userList)
    {
        for (AddUserAgentListener lis : this.listeners) {
            lis.onAddSuccess(userList);
        }
    }

    public void fireOnAddFailed(int code, String msg)
    {
        for (AddUserAgentListener lis : this.listeners)
        {
            lis.onAddFailed(code, msg);
        }
    }

}
