/*
 * Adds, updates or deletes roles through RoleService, each call on its own named background
 * thread, and reports the outcome through the start, success and failure notifications inherited
 * from AbstractAgent. Errors are mapped the same way in every method: HttpRPCException keeps its
 * code and message, MalformedURLException becomes 71003 and any other throwable becomes 77001,
 * each with ErrCodeUtil's text.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.agent.AbstractAgent;
import com.mitavio.usm.client.service.sync.RoleService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.List;

public class RoleAgent extends AbstractAgent<USMSRole>{

    /**
     * 增加角色
     * @param role 
     */
    public void startAddRole(final USMSRole role){
        (new Thread(getClass().getName() + "-Thread") {

            @Override
            public void run() {
                // Start is fired outside doAddRole's try, so a start listener that throws is not
                // reported as a failure.
                fireOnStart();
                doAddRole(role);
            }
        }).start();
    }
    
    private void doAddRole(USMSRole role){
        try{
            TimeFairy tf  = new TimeFairy();
            USMSRole result = null;
            RoleService service = new RoleService();
            result = service.addRole(role);
            tf.sleepIfNecessary();
            // Success carries the role returned by the service, not the role that was passed in.
            fireOnSucceed(result);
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
    
    public void startUpdateRole(final USMSRole role) {
        (new Thread(getClass().getName() + "-Thread") {
            @Override
            public void run() {
                doUpdateRole(role);
            }
        }).start();
    }

    private void doUpdateRole(USMSRole role) {
        try {
            // Unlike add and delete, start is fired inside the try here, so an exception from a
            // start listener is reported through fireOnFailed with code 77001.
            fireOnStart();
            TimeFairy tf = new TimeFairy();
            
            RoleService service = new RoleService();
            // The parameter is reassigned, so success reports the role returned by the service.
            role = service.updateRole(role);
            tf.sleepIfNecessary();
            fireOnSucceed(role);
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
    
    /**
     * The parameter is named permission, but it holds the roles to delete.
     */
    public void startDelRole(final List<USMSRole> permission){
        (new Thread(getClass().getName() + "-Thread") {

            @Override
            public void run() {
                fireOnStart();
                doDelRole(permission);
            }
        }).start();
    }
    
    private void doDelRole(List<USMSRole> roles){
        try{
            TimeFairy tf  = new TimeFairy();
            RoleService service = new RoleService();
            // Sends one delete request per role, in list order. A failure stops the loop, so
            // earlier roles stay deleted and later ones are untouched. An empty list makes no
            // calls and still succeeds. A null list throws inside the try and is reported as
            // 77001.
            for(USMSRole r:roles){
               service.deleteRole(r);
            }
            tf.sleepIfNecessary();
            // Success passes no result, only null.
            fireOnSucceed(null);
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

  
}
