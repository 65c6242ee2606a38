/*
 * Runs a user authorization request off the calling thread and reports its progress to registered
 * AuthAgentListener objects. Each of the four startAuth overloads, for one user or for a list of
 * per-org selection results and with deleteOrignal as a String or a boolean, starts a fresh
 * thread. That thread fires onStart and then calls the matching doAuth. Each doAuth calls
 * UserService once, then fires onSuccess when the call returns or onFailed with an error code when
 * it throws. Listener callbacks therefore run on the worker thread, and the listener list is
 * shared between it and the threads that register listeners.
 */
package com.mitavio.usm.client.ui.module.mgmt.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.OrgUserMutiSelectionResult;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * - start method triggers the authorization action. It will run in a new thread,
 *   so the calling thread is released immediately.
 *  
 * - 启动事件有且仅有一次
 * - 结果事件有且仅有成功或失败事件中的一种，并且只会有一次
 * -- 在没有启动事件之前，不会触发结果事件
 * 
 * @see AuthAgentListener
 */
public class AuthAgent {
	
	/**事件监听器*/
	private List<AuthAgentListener> listeners = Collections.synchronizedList(new ArrayList<AuthAgentListener>());

	/**
	 * getClass() returns the runtime class, so a subclass gets its own name in the thread name.
	 */
	protected String getThreadName(){
		return this.getClass().getName() + "-Thread";
	}
	
	public void addListener(AuthAgentListener lis) {
		listeners.add(lis);
	}

	public void removeListener(AuthAgentListener lis) {
		listeners.remove(lis);
	}
	
	public void removeAllListeners() {
		listeners.clear();
	}
	
	protected void fireOnStart(){
		// Iterates a snapshot, so listeners added or removed while callbacks run, by a callback or
		// by another thread, take effect from the next event and cause no
		// ConcurrentModificationException.
		for(AuthAgentListener lis : new ArrayList<AuthAgentListener>(listeners)){
			lis.onStart();
		}
	}
	
	protected void fireOnSucceed(){
		for(AuthAgentListener lis : new ArrayList<AuthAgentListener>(listeners)){
			lis.onSuccess();
		}
	}

	/**
	 * errCode and errMsg come straight from doAuth: 71003 or 77001 with ErrCodeUtil's text, or the
	 * code and message of an HttpRPCException.
	 */
	protected void fireOnFailed(int errCode, String errMsg){
		for(AuthAgentListener lis : new ArrayList<AuthAgentListener>(listeners)){
			lis.onFailed(errCode, errMsg);
		}
	}
	
	public void startAuth(final USMSUser user, final List<USMSPermission> permissions,
			final List<USMSRole> roles, final Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap,
			final Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap, final String deleteOrignal){
		// Makes one new thread per call, and nothing here limits how many authorizations run at
		// once; the method returns as soon as the thread is started.
		new Thread(this.getClass().getName() + "-Thread"){
			public void run(){
				fireOnStart();
				doAuth(user, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
			}
		}.start();
	}
	
	/**
	 * Same as above, but deleteOrignal is passed as a boolean, which selects the boolean authUser
	 * overload of UserService.
	 */
	public void startAuth(final USMSUser user, final List<USMSPermission> permissions,
			final List<USMSRole> roles, final Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap,
			final Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap, final boolean deleteOrignal){
		new Thread(this.getClass().getName() + "-Thread"){
			public void run(){
				fireOnStart();
				doAuth(user, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
			}
		}.start();
	}
	
	/**
	 * Batch form: each OrgUserMutiSelectionResult carries an org id, a mode and a users list, and
	 * the whole list goes to UserService.authUsers in one call.
	 */
	public void startAuth(final List<OrgUserMutiSelectionResult> selectionResults, final List<USMSPermission> permissions,
			final List<USMSRole> roles, final Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap,
			final Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap, final String deleteOrignal){
		new Thread(this.getClass().getName() + "-Thread"){
			public void run(){
				fireOnStart();
				doAuth(selectionResults, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
			}
		}.start();
	}
	
	public void startAuth(final List<OrgUserMutiSelectionResult> selectionResults, final List<USMSPermission> permissions,
			final List<USMSRole> roles, final Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap,
			final Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap, final boolean deleteOrignal){
		new Thread(this.getClass().getName() + "-Thread"){
			public void run(){
				fireOnStart();
				doAuth(selectionResults, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
			}
		}.start();
	}
	
	/**
	 * do auth 
	 * @param user
	 */
	private void doAuth(USMSUser user, List<USMSPermission> permissions,
			List<USMSRole> roles, Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap,
			Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap, String deleteOrignal){
		try{
			// The TimeFairy is created before the service call, and sleepIfNecessary runs only
			// after that call has returned and before onSuccess; a failing call skips it.
			TimeFairy tf = new TimeFairy();
			
		    UserService service = new UserService();
		    service.authUser(user, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
		    
		    tf.sleepIfNecessary();
		    
		    fireOnSucceed();
		}catch(MalformedURLException ex){
    		// A malformed server URL becomes code 71003; the stack trace goes to standard error
    		// before the listeners are told.
    		ex.printStackTrace();
    		fireOnFailed(71003, ErrCodeUtil.explain(71003));
    	}catch(HttpRPCException ex){
    		ex.printStackTrace();
    		// Server-side failures keep the code and message the RPC layer reported.
    		fireOnFailed(ex.getCode(), ex.getMessage());
    	}catch(Throwable th){
    		// Catches everything else, Errors included, and maps it to 77001, so a result event
    		// follows onStart even on unexpected failures; it must stay after the two narrower
    		// catches.
    		th.printStackTrace();
    		fireOnFailed(77001, ErrCodeUtil.explain(77001));
    	}
	}
	
	/**
	 * do auth 
	 * @param user
	 */
	private void doAuth(USMSUser user, List<USMSPermission> permissions,
			List<USMSRole> roles, Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap,
			Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap, boolean deleteOrignal){
		// Same flow as the String variant; only the type of deleteOrignal differs.
		try{
			TimeFairy tf = new TimeFairy();

		    UserService service = new UserService();
		    service.authUser(user, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
		    
			tf.sleepIfNecessary();
		    
		    fireOnSucceed();
		}catch(MalformedURLException ex){
    		ex.printStackTrace();
    		fireOnFailed(71003, ErrCodeUtil.explain(71003));
    	}catch(HttpRPCException ex){
    		ex.printStackTrace();
    		fireOnFailed(ex.getCode(), ex.getMessage());
    	}catch(Throwable th){
    		th.printStackTrace();
    		fireOnFailed(77001, ErrCodeUtil.explain(77001));
    	}
	}
	
	/**
	 * do auth 
	 * @param selectionResults
	 */
	private void doAuth(List<OrgUserMutiSelectionResult> selectionResults, List<USMSPermission> permissions,
			List<USMSRole> roles, Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap,
			Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap, String deleteOrignal){
		// Same flow and error mapping as the single-user variants, using authUsers for the whole
		// selection.
		try{
			TimeFairy tf = new TimeFairy();

		    UserService service = new UserService();
		    service.authUsers(selectionResults, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
		    
			tf.sleepIfNecessary();
		    
		    fireOnSucceed();
		}catch(MalformedURLException ex){
    		ex.printStackTrace();
    		fireOnFailed(71003, ErrCodeUtil.explain(71003));
    	}catch(HttpRPCException ex){
    		ex.printStackTrace();
    		fireOnFailed(ex.getCode(), ex.getMessage());
    	}catch(Throwable th){
    		th.printStackTrace();
    		fireOnFailed(77001, ErrCodeUtil.explain(77001));
    	}
	}
	
	/**
	 * do auth 
	 * @param selectionResults
	 */
	private void doAuth(List<OrgUserMutiSelectionResult> selectionResults, List<USMSPermission> permissions,
			List<USMSRole> roles, Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap,
			Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap, boolean deleteOrignal){
		// Boolean counterpart of the batch variant above.
		try{
			TimeFairy tf = new TimeFairy();

		    UserService service = new UserService();
		    service.authUsers(selectionResults, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
		    
			tf.sleepIfNecessary();
		    
		    fireOnSucceed();
		}catch(MalformedURLException ex){
    		ex.printStackTrace();
    		fireOnFailed(71003, ErrCodeUtil.explain(71003));
    	}catch(HttpRPCException ex){
    		ex.printStackTrace();
    		fireOnFailed(ex.getCode(), ex.getMessage());
    	}catch(Throwable th){
    		th.printStackTrace();
    		fireOnFailed(77001, ErrCodeUtil.explain(77001));
    	}
	}
}
