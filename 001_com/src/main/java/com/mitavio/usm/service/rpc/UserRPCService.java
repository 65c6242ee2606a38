/*
 * Declares the remote user management calls: adding, updating and deleting users, password changes
 * and resets, granting permissions and roles, lookups by organization, role, keyword or search
 * type, user pictures, auth settings and HW key binding records. All methods declare
 * HttpRPCException, and all but getModifiedUserListAfter and getDetailUserById are marked
 * HttpRPCSessionTokenRequired. Several filters offer both an all-at-once list and an offset and
 * limit window, alongside an int count taking the same filter arguments.
 */
package com.mitavio.usm.service.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.DeltaSyncResult;
import com.mitavio.usm.common.OrgUserMutiSelectionResult;
import com.mitavio.usm.common.USMSUserPic;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.model.UserAuthSettings;
import com.mitavio.usm.model.UserHWKeyBindingInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The identifier is a string the compiler does not check, so it must match the implementation
 * class name exactly.
 */
@ServerInvoking(method = InvokingMethod.SERVICE_MAPPING, identifier = "com.mitavio.usm.webapp.service.impl.UserRPCServiceImpl")
public interface UserRPCService {

    @HttpRPCSessionTokenRequired
    USMSUser addUser(USMSUser toBeAddedUser) throws HttpRPCException;

    /**
     * Bulk form of addUser, but it returns nothing, whereas addUser returns a USMSUser.
     */
    @HttpRPCSessionTokenRequired
    void addUsers(List<USMSUser> toBeAddedUsers) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    void deleteUser(USMSUser toBeDeletedUser) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    USMSUser updateUser(USMSUser toBeUpdatedUser) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUser> getUserRangeList(int offset, int limit) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUser> getUserBasicRangeList(int offset, int limit) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUser> getAllUserList() throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    int getUserCount() throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    void changePassword(String username, String oldPassword, String newPassword) throws HttpRPCException;

    /**
     * The three booleans come in the order notifyUser, forcePasswordChange, resetFailCount, so
     * swapping two of them at a call site still compiles.
     */
    @HttpRPCSessionTokenRequired
    void resetPassword(String username, String newPassword, boolean notifyUser, boolean forcePasswordChange, boolean resetFailCount) throws HttpRPCException;

    /**
     * Overloaded with the next method; the type of the sixth argument picks the overload, a String
     * remark here versus a boolean forceOverride there.
     */
    @HttpRPCSessionTokenRequired
    void authUser(USMSUser user, List<USMSPermission>validPermissionList, List<USMSRole>validRoleList, Map<USMSPermission, List<USMSPermissionObject>> permissionObjectList, Map<USMSRole, List<USMSPermissionObject>> roleObjectListMap, String remark) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    void authUser(USMSUser user, List<USMSPermission> validPermissionList, List<USMSRole> validRoleList, Map<USMSPermission, List<USMSPermissionObject>> permissionObjectList, Map<USMSRole, List<USMSPermissionObject>> roleObjectListMap, boolean forceOverride) throws HttpRPCException;

    /**
     * Same overload pair as authUser, but applied to a list of OrgUserMutiSelectionResult entries
     * instead of one user.
     */
    @HttpRPCSessionTokenRequired
    void authUsers(List<OrgUserMutiSelectionResult> selection, List<USMSPermission> validPermissionList, List<USMSRole> validRoleList, Map<USMSPermission, List<USMSPermissionObject>> permissionObjectList, Map<USMSRole, List<USMSPermissionObject>> roleObjectListMap, boolean forceOverride) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    void authUsers(List<OrgUserMutiSelectionResult> selection, List<USMSPermission> validPermissionList, List<USMSRole> validRoleList, Map<USMSPermission, List<USMSPermissionObject>> permissionObjectList, Map<USMSRole, List<USMSPermissionObject>> roleObjectListMap, String remark) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    USMSUser getUserProByLoginName(String userName) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    USMSUser getUserByLoginName(String userName) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUser> getUserRangeListByOrgId(String organizationId, int offset, int limit) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUser> getUserBasicRangeListByOrgId(String organizationId, int offset, int limit) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUser> getAllUserListByOrgId(String organizationId) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    int getUserCountByOrg(String organizationId) throws HttpRPCException;

    /**
     * Takes a list of organization ids, where getUserCountByOrg takes a single one.
     */
    @HttpRPCSessionTokenRequired
    int getUserCountByOrgs(List<String> orgIds) throws HttpRPCException;

    /**
     * Pairs with getUserBasicInfoRangeListByOrgsAndKeyword, taking the same orgIds and keyword
     * without the offset and limit.
     */
    @HttpRPCSessionTokenRequired
    int getUserCountByOrgsAndKeyword(List<String> orgIds, String keyword) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUser> getUserRangeListByOrgs(List<String> orgIds, int offset, int limit) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUser> getUserBasicInfoRangeListByOrgs(List<String> orgIds, int offset, int limit) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUser> getUserBasicInfoRangeListByOrgsAndKeyword(List<String> orgIds, String keyword, int offset, int limit) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUser> getUserAllListByRole(String roleId) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUser> getUserRangeListByRole(String roleId, int offset, int limit) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    int getUserCountByRole(String roleId) throws HttpRPCException;

    /**
     * Unlike the calls around it, this carries no HttpRPCSessionTokenRequired marker. It takes
     * lastSyncTime, lastSyncSequence and ldapCookieNumber and returns a DeltaSyncResult of users
     * rather than a plain list.
     */
    DeltaSyncResult<USMSUser> getModifiedUserListAfter(Date lastSyncTime, long lastSyncSequence, long ldapCookieNumber) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUser> searchUserPageByNameOrPinYin(String keyword, int offset, int limit) throws HttpRPCException;

    /**
     * Pictures are written by passing a whole USMSUserPic, while queryUserPic reads one back by
     * user id.
     */
    @HttpRPCSessionTokenRequired
    void updateUserPic(USMSUserPic userPic) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    USMSUserPic queryUserPic(String userId) throws HttpRPCException;

    /**
     * type and condition are free strings, so an unrecognised value is not caught at compile time;
     * this count pairs with searchUserListBySearchTypeAndCondition, which takes the same three
     * filters plus offset and limit.
     */
    @HttpRPCSessionTokenRequired
    int getUserCountByTypeAndCondition(List<String> orgIds, String type, String condition) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<USMSUser> searchUserListBySearchTypeAndCondition(List<String> orgIds, String type, String condition, int offset, int limit) throws HttpRPCException;

    //通过多选结果获取用户列表
    @HttpRPCSessionTokenRequired
    List<USMSUser> getUserListByMutiSelectionResult(List<OrgUserMutiSelectionResult> selection) throws HttpRPCException;

    /**
     * Settings are read by user id but written back through updateUserAuthSettings by passing the
     * whole object.
     */
    @HttpRPCSessionTokenRequired
    UserAuthSettings getUserAuthSettingsByUserId(String userId) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    void updateUserAuthSettings(UserAuthSettings userAuthSettings) throws HttpRPCException;

    /**
     * Binding records are added and deleted by passing a UserHWKeyBindingInfo, but listed by user
     * id through getHWKeyBindingInfosByUserId.
     */
    @HttpRPCSessionTokenRequired
    void addHWKeyBindingInfo(UserHWKeyBindingInfo bindingInfo) throws HttpRPCException;

    /**
     * Also lacks the HttpRPCSessionTokenRequired marker; the explicit public changes nothing,
     * since interface methods are public anyway.
     */
    public USMSUser getDetailUserById(String id) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    void deleteHWKeyBindingInfo(UserHWKeyBindingInfo bindingInfo) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<UserHWKeyBindingInfo> getHWKeyBindingInfosByUserId(String userId) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    void sendPwd(USMSUser user) throws HttpRPCException;
    /**
     * Returns a list rather than one user, so a caller must handle zero or several matches for the
     * given employeeNumber.
     */
    @HttpRPCSessionTokenRequired
    List<USMSUser> getUserAllListByEmployeeNumber(String employeeNumber) throws HttpRPCException;
}
