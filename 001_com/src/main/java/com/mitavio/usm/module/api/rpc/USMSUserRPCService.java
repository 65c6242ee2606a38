/*
 * Declares the module-scoped remote user operations: token and password checks, counted and ranged
 * user reads, lookups by organization, permission, role or property, delta synchronization, and
 * user creation, update, enabling, deletion and authorization. Every method needs a session token
 * and declares HttpRPCException; all but changePassword also declare AuthException, and
 * verifyUsmsToken adds VerifyUSMSTokenException. Most range reads come paired with a count method,
 * so callers fetch the total first and then page with start or offset and limit. The two authUser
 * overloads differ by a trailing moduleId, which selects the variant that clears existing grants
 * first.
 */
package com.mitavio.usm.module.api.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.common.DeltaSyncResult;
import com.mitavio.usm.common.VerifyUSMSTokenException;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;

import java.util.Date;
import java.util.List;

/**
 * Maps to a 4Module server class, like the other module-scoped services in this package.
 */
@ServerInvoking(method = InvokingMethod.SERVICE_MAPPING,identifier = "com.mitavio.usm.webapp.service.app.rpcimpl.USMSUserRPCServiceImpl4Module")
public interface USMSUserRPCService
{

    /**
     * Reports the check as a boolean; changePassword below also takes the old password, so this
     * can check it before that call.
     */
    @HttpRPCSessionTokenRequired
    public boolean verifyOldPwd(String userId, String oldPassword) throws AuthException, HttpRPCException;

    /**
     * 用于验证用户摸板的Token
     *
     * @param usmsTokenid
     * @return
     * @throws VerifyUSMSTokenException
     * @throws AuthException
     * @throws HttpRPCException
     */
    @HttpRPCSessionTokenRequired
    public USMSUser verifyUsmsToken(String usmsTokenid) throws VerifyUSMSTokenException, AuthException, HttpRPCException;


    /**
     * 根据范围取User数据
     *
     * @param start
     * @param limit
     * @return
     */
    @HttpRPCSessionTokenRequired
    public List<USMSUser> getUserRangeList(int start, int limit) throws AuthException, HttpRPCException;

    /**
     * Pairs with getUserRangeList: a count of 1,050 with a limit of 500 needs three range calls,
     * the last returning at most 50 users.
     */
    @HttpRPCSessionTokenRequired
    public int getUserCount() throws AuthException, HttpRPCException;

    /**
     * Has its own count, getAllTypeUserCount; pairing it with getUserCount instead can make a
     * paging loop stop early or run past the end when the two totals differ.
     */
    @HttpRPCSessionTokenRequired
    public List<USMSUser> getAllTypeUserRangeList(int start, int limit) throws AuthException, HttpRPCException;

    @HttpRPCSessionTokenRequired
    public int getAllTypeUserCount() throws AuthException, HttpRPCException;

    /**
     * Overlaps USMSUserQuerierRPCService.getUserByLoginName, which adds a PropertyType filter.
     */
    @HttpRPCSessionTokenRequired
    public USMSUser getUserByLoginName(String loginName) throws AuthException, HttpRPCException;

    /**
     * 根据用户id获取结点
     *
     * @param userId
     * @return
     */
    @HttpRPCSessionTokenRequired
    public USMSUser getUserById(String userId) throws AuthException, HttpRPCException;

    /**
     * 根据ID返回带Property的USMSUser
     *
     * @param userId
     * @param propertyTypes
     * @return
     * @throws AuthException
     * @throws HttpRPCException
     */
    @HttpRPCSessionTokenRequired
    public USMSUser getUserByIdAndProperties(String userId, USMSUser.PropertyType... propertyTypes)
            throws AuthException, HttpRPCException;

    /**
     * 根据扩展属性和值获取用户列表
     *
     * @param property
     * @param value
     * @param types
     * @return
     * @throws AuthException
     * @throws HttpRPCException
     * @see USMSUser.PropertyType
     */
    @HttpRPCSessionTokenRequired
    public List<USMSUser> getUsersByExtPropertyAndValue(String property, String value, USMSUser.PropertyType... types)
            throws AuthException, HttpRPCException;

    /**
     * 根据User基本属性和值获取用户列表
     *
     * @param property
     * @param value
     * @param types
     * @return
     * @throws AuthException
     * @throws HttpRPCException
     * @see USMSUser.PropertyType
     */
    @HttpRPCSessionTokenRequired
    public List<USMSUser> getUsersByBasicPropertyAndValue(String property, Object value, USMSUser.PropertyType... types)
            throws AuthException, HttpRPCException;

    /**
     * 根据用户组织id获取用户列表
     * 不包括子用户
     *
     * @param orgId
     * @return
     */
    @HttpRPCSessionTokenRequired
    public List<USMSUser> getUserByOrgId(String orgId) throws AuthException, HttpRPCException;

    /**
     * 根据组织ID获取用户信息
     * 不包括子用户,通过offset和limit返回范围内数据
     *
     * @param orgId
     * @return
     */
    @HttpRPCSessionTokenRequired
    public List<USMSUser> getUserRangeListByOrgId(String orgId, int offset, int limit) throws AuthException, HttpRPCException;

    /**
     * Returns the whole list in one call, with no offset or limit, unlike getUserRangeListByOrgId.
     */
    @HttpRPCSessionTokenRequired
    public List<USMSUser> getAllUserListByOrgId(String orgId) throws AuthException, HttpRPCException;

    /**
     * Count for getUserRangeListByOrgId: 120 users with a limit of 50 need three range calls.
     */
    @HttpRPCSessionTokenRequired
    public int getUserCountByOrg(String orgId) throws AuthException, HttpRPCException;

    /**
     * Count for getUserRangeListByOrgs, taking the same list of organization IDs.
     */
    @HttpRPCSessionTokenRequired
    public int getUserCountByOrgs(List<String> orgIds) throws AuthException, HttpRPCException;

    /**
     * 根据组织id获取用户信息
     * 不包括子用户
     *
     * @param orgIds
     * @return
     */
    @HttpRPCSessionTokenRequired
    public List<USMSUser> getUserRangeListByOrgs(List<String> orgIds, int offset, int limit) throws AuthException, HttpRPCException;

    /**
     * 根据权限id获取用户信息
     *
     * @return
     */
    @HttpRPCSessionTokenRequired
    public int getUserCountByPermissionIdAndModuleId(String moduleId, String pId) throws AuthException, HttpRPCException;

    /**
     * Uses the same moduleId then pId order as getUserCountByPermissionIdAndModuleId; the role
     * variant below puts roleId before moduleId, so the two argument lists are not
     * interchangeable.
     */
    @HttpRPCSessionTokenRequired
    public List<USMSUser> getUserRangeListByPermissionIdAndModuleId(String moduleId, String pId, int start, int limit) throws AuthException, HttpRPCException;


    /**
     * 根据角色获取用户列表
     *
     * @param roleId
     * @param moduleId
     * @param start
     * @param limit
     * @return
     * @throws AuthException
     * @throws HttpRPCException
     */
    @HttpRPCSessionTokenRequired
    public List<USMSUser> getUserRangeListByRoleIdAndModuleId(String roleId, String moduleId, int start, int limit) throws AuthException, HttpRPCException;

    /**
     * 根据权限id获取用户信息
     *
     * @return
     */
    @HttpRPCSessionTokenRequired
    public List<USMSUser> getUsersByPermission(String moduleId) throws AuthException, HttpRPCException;

    /**
     * 返回指定时间后修改的用户列表
     */
    @HttpRPCSessionTokenRequired
    public DeltaSyncResult<USMSUser> getModifiedUserListAfter(Date date, long startIdx, long syncLimitCount) throws AuthException, HttpRPCException;

    /**
     * 根据同步类型返回用户列表
     */
    @HttpRPCSessionTokenRequired
    public DeltaSyncResult<USMSUser> getModifiedUserListAfterBySyncType(Date date, String syncType, long startIdx, long syncCount) throws AuthException, HttpRPCException;


    /**
     * 创建用户结点
     *
     * @param user
     * @throws HttpRPCException
     * @throws AuthException
     */


    @HttpRPCSessionTokenRequired
    public void addUser(USMSUser user) throws AuthException, HttpRPCException;

    /**
     * addUser takes no flag; this overload lets the caller choose whether a password email is
     * sent.
     */
    @HttpRPCSessionTokenRequired
    public void addUserAndSendPwdEmail(USMSUser user, boolean sendPasswordEmail) throws AuthException, HttpRPCException;

    /**
     * 提供给模块使用的接口
     *
     * @param user
     * @throws AuthException
     * @throws HttpRPCException
     */
    @HttpRPCSessionTokenRequired
    public void updateUser(USMSUser user) throws AuthException, HttpRPCException;

    /**
     * Takes a user ID string and a flag rather than a USMSUser, so enabling or disabling needs no
     * full user object.
     */
    @HttpRPCSessionTokenRequired
    public void setUserEnable(String id, boolean enabled) throws AuthException, HttpRPCException;

    /**
     * Returns a boolean result, unlike addUser and updateUser, which return nothing.
     */
    @HttpRPCSessionTokenRequired
    public boolean deleteUser(USMSUser user) throws AuthException, HttpRPCException;

    /**
     * 提供给模块使用的新增用户并赋权接口，不影响用户已有权限
     *
     * @param permissions
     * @param roles
     * @throws AuthException
     * @throws HttpRPCException
     */
    @HttpRPCSessionTokenRequired
    public void authUser(USMSUser newUser, List<USMSPermission> permissions, List<USMSRole> roles)
            throws AuthException, HttpRPCException;

    /**
     * 提供给模块使用的新增用户并赋权接口，先去除用户已有权限（指定模块），再赋权
     *
     * @param permissions
     * @param roles
     * @throws AuthException
     * @throws HttpRPCException
     */
    @HttpRPCSessionTokenRequired
    public void authUser(USMSUser newUser, List<USMSPermission> permissions, List<USMSRole> roles, String moduleId)
            throws AuthException, HttpRPCException;

    /**
     * Grants a single permission by ID and reports a boolean; authUser grants lists of permissions
     * and roles at once.
     */
    @HttpRPCSessionTokenRequired
    public boolean addPermissionToUser(USMSUser user, String permissionId) throws HttpRPCException, AuthException;


    /**
     * Declares only HttpRPCException, with no AuthException, unlike the other methods of this
     * interface.
     */
    @HttpRPCSessionTokenRequired
    public void changePassword(String userId, String oldPwd, String pwd) throws HttpRPCException;


    /**
     * Takes a single string argument and returns nothing, so a failure shows only as a thrown
     * exception.
     */
    @HttpRPCSessionTokenRequired
    public void initUserPassword(String userIds) throws AuthException, HttpRPCException;


    /**
     * 重置密码,生成随机新密码, password策略验证不对其有效
     * <p/>
     * 新密码可以发送电子邮件 ,或短信,或强制用户登录时修改密码
     *
     * @param userId
     * @param pwd
     * @param isSendEmail
     * @param isSendMsg
     * @param isModify
     * @throws AuthException
     * @throws HttpRPCException
     */
    @HttpRPCSessionTokenRequired
    public void resetPassword(String userId, String pwd, boolean isSendEmail, boolean isSendMsg, boolean isModify)
            throws AuthException, HttpRPCException;

    /**
     * 根据MobilePhoneId获取用户信息
     *
     * @param mobile
     * @return
     */
    @HttpRPCSessionTokenRequired
    public USMSUser getUserByMobile(String mobile) throws AuthException, HttpRPCException;


}
