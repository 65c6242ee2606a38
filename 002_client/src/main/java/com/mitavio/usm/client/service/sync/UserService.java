/*
 * Gives client code synchronous access to user management on the server whose URL
 * ServiceConfig.getUsmsServerURL returns, by forwarding each call to a UserRPCService that HttpRPC
 * supplies for that URL. The constructor creates that remote service once and stores it in the
 * single field, and every method then uses it, so the only required order is to construct the
 * object first. Each method passes its arguments through unchanged and returns the remote result
 * unchanged. The methods up to getAllUserListByOrgId report an HttpRPCException before rethrowing
 * it, while the later ones let it propagate untouched.
 */
package com.mitavio.usm.client.service.sync;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.common.OrgUserMutiSelectionResult;
import com.mitavio.usm.common.USMSUserPic;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.model.UserAuthSettings;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.usm.service.rpc.UserRPCService;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserService {

    /**
     * Remote user service set in the constructor; no method reassigns it, so once construction
     * returns normally every call goes through this same object.
     */
    private UserRPCService us = null;

    /**
     * A MalformedURLException raised while resolving the server URL or creating the service
     * propagates, so no instance is returned without its remote service.
     */
    public UserService() throws MalformedURLException {
        us = HttpRPC.getService(UserRPCService.class, ServiceConfig.getUsmsServerURL());
    }

    /**
     * Returns the object the server sends back, which need not be the argument; on
     * HttpRPCException the error is logged at SEVERE with no message text and rethrown, so the
     * null initial value is never returned because of a failure.
     */
    public USMSUser addUser(USMSUser user) throws HttpRPCException {
        USMSUser result = null;
        try {
            result = us.addUser(user);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * Same log-and-rethrow handling as addUser, with nothing returned.
     */
    public void deleteUser(USMSUser user) throws HttpRPCException {
        try {
            us.deleteUser(user);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * Returns the server's copy of the user after the update rather than the argument passed in.
     */
    public USMSUser updateUser(USMSUser user) throws HttpRPCException {
        USMSUser result = null;
        try {
            result = us.updateUser(user);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * start and size are forwarded with no range check, so negative or zero values are left to the
     * server.
     */
    public List<USMSUser> getUserRangeList(int start, int size) throws HttpRPCException {
        List<USMSUser> result = null;
        try {
            result = us.getUserRangeList(start, size);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * Takes the same paging arguments as getUserRangeList but calls the server's basic-list
     * operation instead of the full one.
     */
    public List<USMSUser> getUserBasicRangeList(int start, int size) throws HttpRPCException {
        List<USMSUser> result = null;
        try {
            result = us.getUserBasicRangeList(start, size);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * Fetches the whole user list in one call; the client applies no paging.
     */
    public List<USMSUser> getAllUserList() throws HttpRPCException {
        List<USMSUser> result = null;
        try {
            result = us.getAllUserList();
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * A failure rethrows before the return, so 0 comes back only when the server itself reports 0.
     */
    public int getUserCount() throws HttpRPCException {
        int result = 0;
        try {
            result = us.getUserCount();
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * Both passwords go to the server as given; a rejection reaches the caller as HttpRPCException
     * after being logged.
     */
    public void changePassword(String loginName, String oldPassword, String newPassword) throws HttpRPCException {
        try {
            us.changePassword(loginName, oldPassword, newPassword);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * All three flags reach the server unchanged; this class does not itself choose between newPwd
     * and a random password.
     */
    public void resetPassword(String loginName, String newPwd, boolean useRandomPwd, boolean sendMail, boolean useLoginNameAsEmail) throws HttpRPCException {
        try {
            us.resetPassword(loginName, newPwd, useRandomPwd, sendMail, useLoginNameAsEmail);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * Delegates to the remote operation named sendPwd.
     */
    public void sendPassword(USMSUser user) throws HttpRPCException {
        try {
            us.sendPwd(user);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * Whatever the server returns for an unknown login name is passed straight back; this class
     * adds no not-found handling.
     */
    public USMSUser getUserByLoginName(String loginName) throws HttpRPCException {
        USMSUser result = null;
        try {
            result = us.getUserByLoginName(loginName);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * Organisation-scoped form of getUserRangeList, with the same log-and-rethrow handling.
     */
    public List<USMSUser> getUserRangeListByOrgId(String orgId, int start, int size) throws HttpRPCException {
        List<USMSUser> result = null;
        try {
            result = us.getUserRangeListByOrgId(orgId, start, size);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    public List<USMSUser> getUserBasicRangeListByOrgId(String orgId, int start, int size) throws HttpRPCException {
        List<USMSUser> result = null;
        try {
            result = us.getUserBasicRangeListByOrgId(orgId, start, size);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * A failure here goes to standard error through printStackTrace instead of the class logger,
     * and is then rethrown.
     */
    public List<USMSUser> getAllUserListByOrgId(String orgId) throws HttpRPCException {
        List<USMSUser> result = null;
        try {
            result = us.getAllUserListByOrgId(orgId);
        } catch (HttpRPCException ex) {
            ex.printStackTrace();
            throw ex;
        }
        return result;
    }

    /**
     * From here on each method is a single forwarding call, and HttpRPCException propagates to the
     * caller without being logged here.
     */
    public int getUserCountByOrg(String orgId) throws HttpRPCException {
        return us.getUserCountByOrg(orgId);
    }

    public int getUserCountByOrgs(List<String> orgIds) throws HttpRPCException {
        return us.getUserCountByOrgs(orgIds);
    }

    public int getUserCountByOrgsAndKeyword(List<String> orgIds, String keyword) throws HttpRPCException {
        return us.getUserCountByOrgsAndKeyword(orgIds, keyword);
    }

    public List<USMSUser> getUserRangeListByOrgs(List<String> orgIds, int start, int size) throws HttpRPCException {
        return us.getUserRangeListByOrgs(orgIds, start, size);
    }

    public List<USMSUser> getUserBasicInfoRangeListByOrgs(List<String> orgIds, int start, int size) throws HttpRPCException {
        return us.getUserBasicInfoRangeListByOrgs(orgIds, start, size);
    }

    public List<USMSUser> getUserBasicInfoRangeListByOrgsAndKeyword(List<String> orgIds, String keyword, int start, int size) throws HttpRPCException {
        return us.getUserBasicInfoRangeListByOrgsAndKeyword(orgIds, keyword, start, size);
    }

    /**
     * The two authUser overloads differ only in the type of deleteOrignal; the compiler picks one
     * by the argument's static type, and each calls the remote overload with that same parameter
     * type.
     */
    public void authUser(USMSUser user, List<USMSPermission> permissions, List<USMSRole> roles, Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap, Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap, String deleteOrignal) throws HttpRPCException {
        us.authUser(user, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
    }

    public void authUser(USMSUser user, List<USMSPermission> permissions, List<USMSRole> roles, Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap, Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap, boolean deleteOrignal) throws HttpRPCException {
        us.authUser(user, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
    }

    /**
     * Form of authUser that takes selection results instead of one user; its two overloads split
     * on the type of deleteOrignal in the same way.
     */
    public void authUsers(List<OrgUserMutiSelectionResult> selectionResults, List<USMSPermission> permissions, List<USMSRole> roles, Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap, Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap, String deleteOrignal) throws HttpRPCException {
        us.authUsers(selectionResults, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
    }

    public void authUsers(List<OrgUserMutiSelectionResult> selectionResults, List<USMSPermission> permissions, List<USMSRole> roles, Map<USMSPermission, List<USMSPermissionObject>> permissionPobjectMap, Map<USMSRole, List<USMSPermissionObject>> rolePObjectMap, boolean deleteOrignal) throws HttpRPCException {
        us.authUsers(selectionResults, permissions, roles, permissionPobjectMap, rolePObjectMap, deleteOrignal);
    }

    /**
     * Forwards to the remote operation named searchUserPageByNameOrPinYin.
     */
    public List<USMSUser> searchUserPageByNameAndPinYin(String keywords, int start, int size) throws HttpRPCException {
        return us.searchUserPageByNameOrPinYin(keywords, start, size);
    }

    public void updateUserPic(USMSUserPic userPic) throws HttpRPCException {
        us.updateUserPic(userPic);
    }

    public USMSUserPic queryUserPic(String userId) throws HttpRPCException {
        return us.queryUserPic(userId);
    }

    /**
     * getUserCountByTypeAndCondition takes the same orgIds, type and condition, so a caller can
     * get both the total and one page for a single search.
     */
    public List<USMSUser> searchUserListBySearchTypeAndCondition(List<String> orgIds, String type, String condition, int start, int size)
            throws HttpRPCException {
        return us.searchUserListBySearchTypeAndCondition(orgIds, type, condition, start, size);
    }

    public int getUserCountByTypeAndCondition(List<String> orgIds, String type, String condition) throws HttpRPCException {
        return us.getUserCountByTypeAndCondition(orgIds, type, condition);
    }

    /**
     * Calls the remote getUserListByMutiSelectionResult.
     */
    public List<USMSUser> getUsersByMutiSelectionResult(List<OrgUserMutiSelectionResult> results) throws HttpRPCException {
        return us.getUserListByMutiSelectionResult(results);
    }

    public UserAuthSettings getUserAuthSettingsByUserId(String userId) throws HttpRPCException {
        return us.getUserAuthSettingsByUserId(userId);
    }

    public void updateUserAuthSettings(UserAuthSettings settings) throws HttpRPCException {
        us.updateUserAuthSettings(settings);
    }

    /**
     * This method, deleteHWKeyBindingInfo and getHWKeyBindingInfosByUserId all act on the server's
     * hardware key bindings; this class keeps no local copy between calls.
     */
    public void addHWKeyBindingInfo(UserHWKeyBindingInfo info) throws HttpRPCException {
        us.addHWKeyBindingInfo(info);
    }

    public USMSUser getDetailUserById(String id) throws HttpRPCException {
        return us.getDetailUserById(id);
    }

    public void deleteHWKeyBindingInfo(UserHWKeyBindingInfo info) throws HttpRPCException {
        us.deleteHWKeyBindingInfo(info);
    }

    public List<UserHWKeyBindingInfo> getHWKeyBindingInfosByUserId(String userId) throws HttpRPCException {
        return us.getHWKeyBindingInfosByUserId(userId);
    }

    /**
     * Returns a list, so a caller must handle zero or several users for one employee number.
     */
    public List<USMSUser> getUserAllListByEmployeeNumber(String employeeNumber) throws HttpRPCException {
        return us.getUserAllListByEmployeeNumber(employeeNumber);
    }
}
