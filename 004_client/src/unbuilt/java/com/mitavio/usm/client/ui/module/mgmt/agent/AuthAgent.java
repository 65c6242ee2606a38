/*
 * Grants permissions and roles, with permission objects per permission or per role, to one user or
 * to a multi-selection of users through UserService. Each request runs on its own background
 * thread. Each run fires onStart, then onSuccess or onFailed, to every registered
 * AuthAgentListener. The listener list is synchronized, and events are dispatched over a snapshot
 * so listeners may register or unregister during a callback.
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
 * 对用户进行授权操作的Agent。
 */
public class AuthAgent {
// Listeners

    private List<AuthAgentListener> listeners = Collections.synchronizedList(new ArrayList<AuthAgentListener>());

    protected String getThreadName() {
        return this.getClass().getName() + "-Thread";
    }

    public void addListener(AuthAgentListener lis) {
        // Duplicates are allowed; removeListener drops only the first matching entry, as
        // List.remove(Object) does.
        listeners.add(lis);
    }

    public void removeListener(AuthAgentListener lis) {
        listeners.remove(lis);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    protected void fireOnStart() {
        // Iterating over a copy means a listener that adds or removes listeners inside its
        // callback triggers no ConcurrentModificationException, and such changes take effect from
        // the next event.
        for (AuthAgentListener lis : new ArrayList<AuthAgentListener>(listeners)) {
            lis.onStart();
        }
    }

    protected void fireOnSucceed() {
        for (AuthAgentListener lis : new ArrayList<AuthAgentListener>(listeners)) {
            lis.onSuccess();
        }
    }

    protected void fireOnFailed(int errCode, String errMsg) {
        for (AuthAgentListener lis : new ArrayList<AuthAgentListener>(listeners)) {
            lis.onFailed(errCode, errMsg);
        }
    }

// Public Methods
    public void startAuth(final USMSUser user,
            final List<USMSPermission> permissions,
            final List<USMSRole> roles,
            final Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap,
            final Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap,
            final boolean deleteOrignal) {

        // Each overload spawns a thread whose onStart dispatch runs outside the try, so an
        // exception from an onStart listener ends the thread without a failure event.
        new Thread(this.getClass().getName() + "-Thread") {
            @Override
            public void run() {
                fireOnStart();
                // The agent holds the caller's lists and maps by reference until the service call
                // reads them, so changing them after startAuth returns can race with the run.
                doAuth(user, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
            }
        }.start();
    }

    /**
     * This overload differs only in sending OrgUserMutiSelectionResult entries to
     * UserService.authUsers instead of one user to authUser.
     */
    public void startAuth(final List<OrgUserMutiSelectionResult> selectionResults,
            final List<USMSPermission> permissions,
            final List<USMSRole> roles,
            final Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap,
            final Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap,
            final boolean deleteOrignal) {

        new Thread(this.getClass().getName() + "-Thread") {
            @Override
            public void run() {
                fireOnStart();
                doAuth(selectionResults, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
            }
        }.start();
    }

    private void doAuth(USMSUser user,
            List<USMSPermission> permissions,
            List<USMSRole> roles,
            Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap,
            Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap,
            boolean deleteOrignal) {
        try {
            TimeFairy tf = new TimeFairy();
            UserService service = new UserService();
            // onSuccess takes no payload, so only the absence of an exception from this call
            // signals that the grant went through.
            service.authUser(user, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
            tf.sleepIfNecessary();

            // This call is inside the try, so a listener throwing from onSuccess is caught below
            // and followed by an onFailed dispatch.
            fireOnSucceed();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            fireOnFailed(71003, ErrCodeUtil.explain(71003));
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            fireOnFailed(ex.getCode(), ex.getMessage());
        } catch (Throwable th) {
            th.printStackTrace();
            // Any other Throwable, Errors included, becomes code 77001 with ErrCodeUtil's text for
            // it.
            fireOnFailed(77001, ErrCodeUtil.explain(77001));
        }
    }

    private void doAuth(List<OrgUserMutiSelectionResult> selectionResults,
            List<USMSPermission> permissions,
            List<USMSRole> roles,
            Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap,
            Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap,
            boolean deleteOrignal) {
        try {
            TimeFairy tf = new TimeFairy();
            UserService service = new UserService();
            service.authUsers(selectionResults, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
            tf.sleepIfNecessary();

            fireOnSucceed();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            fireOnFailed(71003, ErrCodeUtil.explain(71003));
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            fireOnFailed(ex.getCode(), ex.getMessage());
        } catch (Throwable th) {
            th.printStackTrace();
            // Same mapping as the single-user path: any other Throwable becomes code 77001.
            fireOnFailed(77001, ErrCodeUtil.explain(77001));
        }
    }
}
