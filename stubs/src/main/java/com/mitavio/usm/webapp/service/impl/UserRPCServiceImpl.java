/*
 * Stand-in server (replaces the real USMS server, which is not available): users, kept in
 * ServerData.getUsers() together with their granted roles, permissions and permission objects
 * (the sets on each USMSUser, so a login hands the client the user's grants); passwords in
 * ServerData.getPasswords(), login-way settings and key bindings in ServerData. Photos are kept
 * here, and mails the real server would send are written to this class's log instead.
 * A user belongs to its org and to its part-time orgs.
 */
package com.mitavio.usm.webapp.service.impl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.DeltaSyncResult;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.ModuleConst;
import com.mitavio.usm.common.OrgUserMutiSelectionResult;
import com.mitavio.usm.common.PermissionConst;
import com.mitavio.usm.common.RecordStatus;
import com.mitavio.usm.common.USMSOrganizationSet;
import com.mitavio.usm.common.USMSPermissionObjectRelationSet;
import com.mitavio.usm.common.USMSPermissionSet;
import com.mitavio.usm.common.USMSRoleSet;
import com.mitavio.usm.common.USMSUserPic;
import com.mitavio.usm.common.UserAuthSettingsConsts;
import com.mitavio.usm.common.UserStatus;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.model.UserAuthSettings;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.usm.service.rpc.UserRPCService;
import com.mitavio.usm.webapp.ServerContext;
import com.mitavio.usm.webapp.ServerData;
import com.mitavio.util.PinYinTool;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.copy;
import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.error;
import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.isEmpty;
import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.page;

public class UserRPCServiceImpl implements UserRPCService {

    /** The String authorisation mode that removes the given grants (BatchAuthPanel). */
    private static final String BATCH_CLEAR = "BATCHCLEAR";

    private static final Comparator<USMSUser> USER_ORDER = new Comparator<USMSUser>() {
        public int compare(USMSUser u1, USMSUser u2) {
            return u1.getSortOrder() < u2.getSortOrder() ? -1 : u1.getSortOrder() == u2.getSortOrder() ? 0 : 1;
        }
    };

    private enum AuthMode {
        ADD, COVER, CLEAR
    }

    private final ServerContext context;
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();

    public UserRPCServiceImpl(ServerContext context) {
        this.context = context;
    }

    /**
     * Adds the user with the password it carries; the login name must be new. Without an org the
     * user goes to the root org. Grants are not taken from the request.
     */
    public USMSUser addUser(USMSUser toBeAddedUser) throws HttpRPCException {
        checkNew(toBeAddedUser, new HashSet<String>());
        return copy(store(toBeAddedUser));
    }

    public void addUsers(List<USMSUser> toBeAddedUsers) throws HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    /** Deletes the user (by id, else by login name) with its password, settings, keys and photo. */
    public void deleteUser(USMSUser toBeDeletedUser) throws HttpRPCException {
        USMSUser stored = existing(toBeDeletedUser);
        if (USMSUser.SYS_USER_ID.equals(stored.getId())) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        forget(stored.getId());
    }

    /**
     * Saves the user's own fields, org and part-time orgs; the password only when one is sent.
     * Grants are left as they are (see authUser).
     */
    public USMSUser updateUser(USMSUser toBeUpdatedUser) throws HttpRPCException {
        USMSUser stored = existing(toBeUpdatedUser == null ? null : toBeUpdatedUser.getId());
        USMSUser u = toBeUpdatedUser;
        if (isEmpty(u.getLoginName())) {
            throw error(ErrCode.WRONG_USER_ARGU);
        }
        USMSUser sameName = data().findUserByLoginName(u.getLoginName());
        if (sameName != null && sameName != stored) {
            throw error(ErrCode.USER_ALREADY_EXIST);
        }
        USMSOrganization org = u.getOrg() == null ? stored.getOrg() : existingOrg(u.getOrg().getId());
        stored.setLoginName(u.getLoginName());
        stored.setName(u.getName());
        stored.setGender(u.getGender());
        stored.setEmployeeNumber(u.getEmployeeNumber());
        stored.setNation(u.getNation());
        stored.setBirthday(u.getBirthday());
        stored.setDescription(u.getDescription());
        stored.setJobPosition(u.getJobPosition());
        stored.setJobTitle(u.getJobTitle());
        stored.setIdentityCardNumber(u.getIdentityCardNumber());
        stored.setEmail(u.getEmail());
        stored.setWorkPhone(u.getWorkPhone());
        stored.setMobile(u.getMobile());
        stored.setFax(u.getFax());
        stored.setSortOrder(u.getSortOrder());
        stored.setOtherAttrKeyVaulePair(u.getOtherAttrKeyVaulePair());
        if (u.getStatus() != null) {
            stored.setStatus(u.getStatus());
        }
        stored.setOrg(org);
        stored.setPartTimeOrgSet(partTimeOrgs(u));
        Date now = new Date();
        if (!isEmpty(u.getPassword())) {
            data().getPasswords().put(stored.getId(), u.getPassword());
            stored.setLastPwdModifyTime(now);
        }
        stored.setLastModifyTime(now);
        return copy(stored);
    }

    public List<USMSUser> getUserRangeList(int offset, int limit) throws HttpRPCException {
        return full(page(users(null), offset, limit));
    }

    public List<USMSUser> getUserBasicRangeList(int offset, int limit) throws HttpRPCException {
        return basic(page(users(null), offset, limit));
    }

    public List<USMSUser> getAllUserList() throws HttpRPCException {
        return basic(users(null));
    }

    public int getUserCount() throws HttpRPCException {
        return users(null).size();
    }

    public void changePassword(String username, String oldPassword, String newPassword) throws HttpRPCException {
        USMSUser user = byLoginName(username);
        String stored = data().getPasswords().get(user.getId());
        if (stored == null ? oldPassword != null && oldPassword.length() > 0 : !stored.equals(oldPassword)) {
            throw error(ErrCode.WRONG_OLD_PASSWORD);
        }
        setPassword(user, newPassword);
    }

    /**
     * Argument meaning as the client sends them (UserService.resetPassword, ResetPwdAgent): the
     * new password, a random one instead (third), mail the new password (fourth) to the login
     * name as address (fifth), else to the user's email, else to an email-shaped login name.
     */
    public void resetPassword(String username, String newPassword, boolean notifyUser, boolean forcePasswordChange,
            boolean resetFailCount) throws HttpRPCException {
        USMSUser user = byLoginName(username);
        String pwd = notifyUser ? randomPassword() : newPassword;
        if (pwd == null || pwd.length() == 0) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        String to = forcePasswordChange ? mailAddress(user, resetFailCount) : null;
        setPassword(user, pwd);
        if (to != null) {
            mail(to, "密码重置", user, pwd);
        }
    }

    public void authUser(USMSUser user, List<USMSPermission> validPermissionList, List<USMSRole> validRoleList,
            Map<USMSPermission, List<USMSPermissionObject>> permissionObjectList,
            Map<USMSRole, List<USMSPermissionObject>> roleObjectListMap, String remark) throws HttpRPCException {
        auth(Collections.singletonList(existing(user)), validPermissionList, validRoleList, permissionObjectList,
                roleObjectListMap, mode(remark));
    }

    /** true replaces the user's grants in the modules the caller may authorise, false adds. */
    public void authUser(USMSUser user, List<USMSPermission> validPermissionList, List<USMSRole> validRoleList,
            Map<USMSPermission, List<USMSPermissionObject>> permissionObjectList,
            Map<USMSRole, List<USMSPermissionObject>> roleObjectListMap, boolean forceOverride) throws HttpRPCException {
        auth(Collections.singletonList(existing(user)), validPermissionList, validRoleList, permissionObjectList,
                roleObjectListMap, forceOverride ? AuthMode.COVER : AuthMode.ADD);
    }

    public void authUsers(List<OrgUserMutiSelectionResult> selection, List<USMSPermission> validPermissionList,
            List<USMSRole> validRoleList, Map<USMSPermission, List<USMSPermissionObject>> permissionObjectList,
            Map<USMSRole, List<USMSPermissionObject>> roleObjectListMap, boolean forceOverride) throws HttpRPCException {
        auth(selected(selection), validPermissionList, validRoleList, permissionObjectList, roleObjectListMap,
                forceOverride ? AuthMode.COVER : AuthMode.ADD);
    }

    /** "BATCHCLEAR" removes the given grants; "true"/"false" as in the boolean form. */
    public void authUsers(List<OrgUserMutiSelectionResult> selection, List<USMSPermission> validPermissionList,
            List<USMSRole> validRoleList, Map<USMSPermission, List<USMSPermissionObject>> permissionObjectList,
            Map<USMSRole, List<USMSPermissionObject>> roleObjectListMap, String remark) throws HttpRPCException {
        auth(selected(selection), validPermissionList, validRoleList, permissionObjectList, roleObjectListMap,
                mode(remark));
    }

    public USMSUser getUserProByLoginName(String userName) throws HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public USMSUser getUserByLoginName(String userName) throws HttpRPCException {
        USMSUser u = data().findUserByLoginName(userName);
        return u == null ? null : basic(u);
    }

    public List<USMSUser> getUserRangeListByOrgId(String organizationId, int offset, int limit) throws HttpRPCException {
        return full(page(users(Collections.singleton(organizationId)), offset, limit));
    }

    public List<USMSUser> getUserBasicRangeListByOrgId(String organizationId, int offset, int limit)
            throws HttpRPCException {
        return basic(page(users(Collections.singleton(organizationId)), offset, limit));
    }

    public List<USMSUser> getAllUserListByOrgId(String organizationId) throws HttpRPCException {
        return basic(users(Collections.singleton(organizationId)));
    }

    /** Users of this org itself (not of its child orgs). */
    public int getUserCountByOrg(String organizationId) throws HttpRPCException {
        return users(Collections.singleton(organizationId)).size();
    }

    public int getUserCountByOrgs(List<String> orgIds) throws HttpRPCException {
        return users(orgIds).size();
    }

    public int getUserCountByOrgsAndKeyword(List<String> orgIds, String keyword) throws HttpRPCException {
        return byKeyword(users(orgIds), keyword).size();
    }

    public List<USMSUser> getUserRangeListByOrgs(List<String> orgIds, int offset, int limit) throws HttpRPCException {
        return full(page(users(orgIds), offset, limit));
    }

    public List<USMSUser> getUserBasicInfoRangeListByOrgs(List<String> orgIds, int offset, int limit)
            throws HttpRPCException {
        return basic(page(users(orgIds), offset, limit));
    }

    public List<USMSUser> getUserBasicInfoRangeListByOrgsAndKeyword(List<String> orgIds, String keyword, int offset,
            int limit) throws HttpRPCException {
        return basic(page(byKeyword(users(orgIds), keyword), offset, limit));
    }

    public List<USMSUser> getUserAllListByRole(String roleId) throws HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    /** Users holding the role (by role id). */
    public List<USMSUser> getUserRangeListByRole(String roleId, int offset, int limit) throws HttpRPCException {
        return basic(page(byRole(roleId), offset, limit));
    }

    public int getUserCountByRole(String roleId) throws HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public DeltaSyncResult<USMSUser> getModifiedUserListAfter(Date lastSyncTime, long lastSyncSequence,
            long ldapCookieNumber) throws HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    /** Name or login name matching the keyword as text, full pinyin or pinyin initials. */
    public List<USMSUser> searchUserPageByNameOrPinYin(String keyword, int offset, int limit) throws HttpRPCException {
        return basic(page(byKeyword(users(null), keyword), offset, limit));
    }

    /** Stores the photo; an empty one deletes it. */
    public void updateUserPic(USMSUserPic userPic) throws HttpRPCException {
        USMSUser user = existing(userPic == null ? null : userPic.getUserId());
        if (userPic.getPic() == null || userPic.getPic().length == 0) {
            pictures.remove(user.getId());
        } else {
            pictures.put(user.getId(), userPic.getPic());
        }
    }

    /** The photo, or null when the user has none. */
    public USMSUserPic queryUserPic(String userId) throws HttpRPCException {
        byte[] pic = pictures.get(userId);
        if (pic == null) {
            return null;
        }
        USMSUserPic result = new USMSUserPic();
        result.setUserId(userId);
        result.setPic(pic);
        return result;
    }

    public int getUserCountByTypeAndCondition(List<String> orgIds, String type, String condition)
            throws HttpRPCException {
        return byTypeAndCondition(orgIds, type, condition).size();
    }

    /**
     * type is the search field as offered by the client ("登录名称" or "loginName": login name
     * contains the condition; "真实姓名" or "name": name matches it, pinyin included; anything else:
     * either). An empty condition matches every user of the orgs.
     */
    public List<USMSUser> searchUserListBySearchTypeAndCondition(List<String> orgIds, String type, String condition,
            int offset, int limit) throws HttpRPCException {
        return basic(page(byTypeAndCondition(orgIds, type, condition), offset, limit));
    }

    public List<USMSUser> getUserListByMutiSelectionResult(List<OrgUserMutiSelectionResult> selection)
            throws HttpRPCException {
        return basic(selected(selection));
    }

    /** The stored settings, or both login ways allowed when none were saved. */
    public UserAuthSettings getUserAuthSettingsByUserId(String userId) throws HttpRPCException {
        existing(userId);
        Properties stored = data().getAuthSettings().get(userId);
        Properties p = new Properties();
        if (stored == null) {
            p.setProperty(UserAuthSettingsConsts.USE_BASIC_AUTH, "1");
            p.setProperty(UserAuthSettingsConsts.BASIC_AUTH_REQUIRE_SMS_AUTH, "0");
            p.setProperty(UserAuthSettingsConsts.USE_HW_KEY_AUTH, "1");
            p.setProperty(UserAuthSettingsConsts.HW_KEY_AUTH_REQUIRE_BASIC_AUTH, "0");
        } else {
            p.putAll(stored);
        }
        UserAuthSettings result = new UserAuthSettings();
        result.setUserId(userId);
        result.setProperties(p);
        return result;
    }

    public void updateUserAuthSettings(UserAuthSettings userAuthSettings) throws HttpRPCException {
        existing(userAuthSettings == null ? null : userAuthSettings.getUserId());
        Properties p = new Properties();
        if (userAuthSettings.getProperties() != null) {
            p.putAll(userAuthSettings.getProperties());
        }
        data().getAuthSettings().put(userAuthSettings.getUserId(), p);
    }

    /** Binds the key to the user; a key already bound (to anyone) is refused. */
    public void addHWKeyBindingInfo(UserHWKeyBindingInfo bindingInfo) throws HttpRPCException {
        if (bindingInfo == null || isEmpty(bindingInfo.getHwKeyId())) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        existing(bindingInfo.getUserId());
        for (UserHWKeyBindingInfo b : data().getHwKeyBindings()) {
            if (bindingInfo.getHwKeyId().equals(b.getHwKeyId())
                    && (b.getHwKeyType() == null ? bindingInfo.getHwKeyType() == null
                            : b.getHwKeyType().equals(bindingInfo.getHwKeyType()))) {
                throw error(ErrCode.USE_HWKEY_BINDING_INFO_EXIST);
            }
        }
        data().getHwKeyBindings().add(bindingInfo);
    }

    /** The user with its roles, permissions and permission objects. */
    public USMSUser getDetailUserById(String id) throws HttpRPCException {
        return copy(existing(id));
    }

    public void deleteHWKeyBindingInfo(UserHWKeyBindingInfo bindingInfo) throws HttpRPCException {
        if (!data().getHwKeyBindings().remove(bindingInfo)) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
    }

    public List<UserHWKeyBindingInfo> getHWKeyBindingInfosByUserId(String userId) throws HttpRPCException {
        List<UserHWKeyBindingInfo> result = new ArrayList<UserHWKeyBindingInfo>();
        for (UserHWKeyBindingInfo b : data().getHwKeyBindings()) {
            if (b.getUserId() != null && b.getUserId().equals(userId)) {
                result.add(b);
            }
        }
        return result;
    }

    /** Mails the user's current password to its email, else to an email-shaped login name. */
    public void sendPwd(USMSUser user) throws HttpRPCException {
        USMSUser stored = existing(user);
        mail(mailAddress(stored, false), "密码通知", stored, data().getPasswords().get(stored.getId()));
    }

    public List<USMSUser> getUserAllListByEmployeeNumber(String employeeNumber) throws HttpRPCException {
        List<USMSUser> result = new ArrayList<USMSUser>();
        for (USMSUser u : users(null)) {
            if (employeeNumber != null && employeeNumber.equals(u.getEmployeeNumber())) {
                result.add(u);
            }
        }
        return basic(result);
    }

    /** Deletes the users whose own org is among these (the administrator goes to the root org). */
    void removeUsers(Collection<String> orgIds) {
        for (USMSUser u : new ArrayList<USMSUser>(data().getUsers().values())) {
            if (u.getOrg() != null && orgIds.contains(u.getOrg().getId())) {
                if (USMSUser.SYS_USER_ID.equals(u.getId())) {
                    u.setOrg(data().getOrgs().get(USMSOrganization.ROOT_ID));
                } else {
                    forget(u.getId());
                }
            }
        }
        dropPartTimeOrgs(orgIds);
    }

    /** Moves the users whose own org is among these to the target org. */
    void moveUsers(Collection<String> orgIds, USMSOrganization target) {
        for (USMSUser u : data().getUsers().values()) {
            if (u.getOrg() != null && orgIds.contains(u.getOrg().getId())) {
                u.setOrg(target);
                u.setLastModifyTime(new Date());
            }
        }
        dropPartTimeOrgs(orgIds);
    }

    private void dropPartTimeOrgs(Collection<String> orgIds) {
        for (USMSUser u : data().getUsers().values()) {
            for (Iterator<USMSOrganization> it = u.getPartTimeOrgSet().getOrgList().iterator(); it.hasNext();) {
                if (orgIds.contains(it.next().getId())) {
                    it.remove();
                }
            }
        }
    }

    private void forget(String userId) {
        data().getUsers().remove(userId);
        data().getPasswords().remove(userId);
        data().getAuthSettings().remove(userId);
        pictures.remove(userId);
        for (Iterator<UserHWKeyBindingInfo> it = data().getHwKeyBindings().iterator(); it.hasNext();) {
            if (userId.equals(it.next().getUserId())) {
                it.remove();
            }
        }
    }

    private void checkNew(USMSUser u, Set<String> namesInRequest) throws HttpRPCException {
        if (u == null || isEmpty(u.getLoginName())) {
            throw error(ErrCode.WRONG_USER_ARGU);
        }
        if (data().findUserByLoginName(u.getLoginName()) != null || !namesInRequest.add(u.getLoginName())) {
            throw error(ErrCode.USER_ALREADY_EXIST);
        }
        if (u.getOrg() != null) {
            existingOrg(u.getOrg().getId());
        }
    }

    private USMSUser store(USMSUser u) throws HttpRPCException {
        if (u.getId() == null || data().getUsers().containsKey(u.getId())) {
            u.setId(UUID.randomUUID().toString());
        }
        u.setOrg(existingOrg(u.getOrg() == null ? USMSOrganization.ROOT_ID : u.getOrg().getId()));
        u.setPartTimeOrgSet(partTimeOrgs(u));
        data().getPasswords().put(u.getId(), u.getPassword() == null ? "" : u.getPassword());
        u.setPassword(null);
        Date now = new Date();
        u.setCreateTime(now);
        u.setLastModifyTime(now);
        u.setLastPwdModifyTime(now);
        if (u.getStatus() == null) {
            u.setStatus(UserStatus.normal);
        }
        if (u.getSyncType() == null) {
            u.setSyncType(USMSUser.SYNC_TYPE_SELFMGMT);
        }
        u.setRecordStatus(RecordStatus.normal);
        u.setRoleSet(new USMSRoleSet());
        u.setPermissionSet(new USMSPermissionSet());
        u.setPermissionObjectSet(new USMSPermissionObjectRelationSet());
        data().getUsers().put(u.getId(), u);
        return u;
    }

    /** The stored orgs among the user's part-time orgs (unknown ones are dropped). */
    private USMSOrganizationSet partTimeOrgs(USMSUser u) {
        USMSOrganizationSet set = new USMSOrganizationSet();
        if (u.getPartTimeOrgSet() != null) {
            for (USMSOrganization o : u.getPartTimeOrgSet().getOrgList()) {
                USMSOrganization stored = o == null ? null : data().getOrgs().get(o.getId());
                if (stored != null && !set.hasOrg(stored)) {
                    set.add(stored);
                }
            }
        }
        return set;
    }

    private void auth(List<USMSUser> targets, List<USMSPermission> perms, List<USMSRole> roles,
            Map<USMSPermission, List<USMSPermissionObject>> pObjects, Map<USMSRole, List<USMSPermissionObject>> rObjects,
            AuthMode mode) {
        List<USMSPermission> permList = perms == null ? new ArrayList<USMSPermission>() : perms;
        List<USMSRole> roleList = roles == null ? new ArrayList<USMSRole>() : roles;
        Map<USMSPermission, List<USMSPermissionObject>> pMap = pObjects == null
                ? new HashMap<USMSPermission, List<USMSPermissionObject>>() : pObjects;
        Map<USMSRole, List<USMSPermissionObject>> rMap = rObjects == null
                ? new HashMap<USMSRole, List<USMSPermissionObject>>() : rObjects;
        Date now = new Date();
        for (USMSUser user : targets) {
            USMSPermissionObjectRelationSet rel = user.getPermissionObjectSet();
            if (mode == AuthMode.COVER) {
                for (Iterator<USMSPermission> it = user.getPermissionSet().getPermissionList().iterator(); it.hasNext();) {
                    USMSPermission p = it.next();
                    if (mayAuthorise(p.getModuleUid())) {
                        it.remove();
                        rel.getPermissionPObjectMap().remove(p);
                    }
                }
                for (Iterator<USMSRole> it = user.getRoleSet().getRoleList().iterator(); it.hasNext();) {
                    USMSRole r = it.next();
                    if (mayAuthorise(r.getModuleUUID())) {
                        it.remove();
                        rel.getRolePObjectMap().remove(r);
                    }
                }
            }
            for (USMSPermission p : permList) {
                boolean held = user.getPermissionSet().getPermissionList().contains(p);
                if (mode == AuthMode.CLEAR) {
                    user.getPermissionSet().getPermissionList().remove(p);
                    rel.getPermissionPObjectMap().remove(p);
                } else if (!held) {
                    user.getPermissionSet().add(p);
                    putObjects(rel.getPermissionPObjectMap(), p, pMap.get(p));
                } else {
                    mergeObjects(rel.getPermissionPObjectMap(), p, pMap.get(p));
                }
            }
            for (USMSRole r : roleList) {
                boolean held = user.getRoleSet().hasRole(r);
                if (mode == AuthMode.CLEAR) {
                    user.getRoleSet().getRoleList().remove(r);
                    rel.getRolePObjectMap().remove(r);
                } else if (!held) {
                    user.getRoleSet().add(r);
                    putObjects(rel.getRolePObjectMap(), r, rMap.get(r));
                } else {
                    mergeObjects(rel.getRolePObjectMap(), r, rMap.get(r));
                }
            }
            user.setLastModifyTime(now);
        }
    }

    /** An empty or missing object list means every object, so no entry is kept for it. */
    private static <K> void putObjects(Map<K, List<USMSPermissionObject>> map, K key, List<USMSPermissionObject> objects) {
        if (objects == null || objects.isEmpty()) {
            map.remove(key);
        } else {
            map.put(key, new ArrayList<USMSPermissionObject>(new LinkedHashSet<USMSPermissionObject>(objects)));
        }
    }

    /** Adding objects to a grant already held: the union, or every object when either side is. */
    private static <K> void mergeObjects(Map<K, List<USMSPermissionObject>> map, K key, List<USMSPermissionObject> objects) {
        List<USMSPermissionObject> old = map.get(key);
        if (old == null || old.isEmpty()) {
            return;
        }
        if (objects == null || objects.isEmpty()) {
            map.remove(key);
            return;
        }
        Set<USMSPermissionObject> union = new LinkedHashSet<USMSPermissionObject>(old);
        union.addAll(objects);
        map.put(key, new ArrayList<USMSPermissionObject>(union));
    }

    /** Whether the caller may authorise in the module (usms auth on it); module sessions may. */
    private boolean mayAuthorise(String moduleUid) {
        USMSUser caller = context.currentUser();
        return caller == null || moduleUid == null || caller.hasPermissionObject(ModuleConst.MODULE_MID,
                PermissionConst.AUTH, USMSModule.class.getSimpleName(), moduleUid);
    }

    private static AuthMode mode(String remark) {
        if (BATCH_CLEAR.equals(remark)) {
            return AuthMode.CLEAR;
        }
        return Boolean.parseBoolean(remark) ? AuthMode.COVER : AuthMode.ADD;
    }

    /**
     * The stored users picked: "select" takes the listed users of the org, "deselect" all the
     * org's users but the listed ones.
     */
    private List<USMSUser> selected(List<OrgUserMutiSelectionResult> selection) {
        Set<USMSUser> result = new LinkedHashSet<USMSUser>();
        if (selection != null) {
            for (OrgUserMutiSelectionResult r : selection) {
                Set<String> listed = new HashSet<String>();
                for (USMSUser u : r.getUsers()) {
                    listed.add(u.getId());
                }
                if ("deselect".equals(r.getMode())) {
                    for (USMSUser u : users(Collections.singleton(r.getOrgId()))) {
                        if (!listed.contains(u.getId())) {
                            result.add(u);
                        }
                    }
                } else {
                    for (String id : listed) {
                        USMSUser u = data().getUsers().get(id);
                        if (u != null) {
                            result.add(u);
                        }
                    }
                }
            }
        }
        return new ArrayList<USMSUser>(result);
    }

    /** Stored users of these orgs (all users when null), in sort order. */
    private List<USMSUser> users(Collection<String> orgIds) {
        List<USMSUser> result = new ArrayList<USMSUser>();
        for (USMSUser u : data().getUsers().values()) {
            if (orgIds == null || belongs(u, orgIds)) {
                result.add(u);
            }
        }
        Collections.sort(result, USER_ORDER);
        return result;
    }

    private static boolean belongs(USMSUser u, Collection<String> orgIds) {
        if (u.getOrg() != null && orgIds.contains(u.getOrg().getId())) {
            return true;
        }
        for (USMSOrganization o : u.getPartTimeOrgSet().getOrgList()) {
            if (orgIds.contains(o.getId())) {
                return true;
            }
        }
        return false;
    }

    private static List<USMSUser> byKeyword(List<USMSUser> users, String keyword) {
        if (isEmpty(keyword)) {
            return users;
        }
        List<USMSUser> result = new ArrayList<USMSUser>();
        for (USMSUser u : users) {
            if (PinYinTool.match(u.getName(), keyword.trim()) || PinYinTool.match(u.getLoginName(), keyword.trim())) {
                result.add(u);
            }
        }
        return result;
    }

    private List<USMSUser> byTypeAndCondition(List<String> orgIds, String type, String condition) {
        List<USMSUser> users = users(orgIds);
        if (isEmpty(condition)) {
            return users;
        }
        String c = condition.trim();
        boolean byLogin = "登录名称".equals(type) || "loginName".equals(type);
        boolean byName = "真实姓名".equals(type) || "name".equals(type);
        List<USMSUser> result = new ArrayList<USMSUser>();
        for (USMSUser u : users) {
            boolean login = u.getLoginName() != null && u.getLoginName().toLowerCase().contains(c.toLowerCase());
            boolean name = PinYinTool.match(u.getName(), c);
            if (byLogin ? login : byName ? name : login || name) {
                result.add(u);
            }
        }
        return result;
    }

    private List<USMSUser> byRole(String roleId) {
        List<USMSUser> result = new ArrayList<USMSUser>();
        for (USMSUser u : users(null)) {
            if (u.getRoleSet().hasRole(roleId)) {
                result.add(u);
            }
        }
        return result;
    }

    private void setPassword(USMSUser user, String pwd) {
        data().getPasswords().put(user.getId(), pwd == null ? "" : pwd);
        Date now = new Date();
        user.setLastPwdModifyTime(now);
        user.setLastModifyTime(now);
    }

    private String randomPassword() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** Where the user's password mail goes; WRONG_EMAIL_URL when there is no usable address. */
    private static String mailAddress(USMSUser user, boolean loginNameFirst) throws HttpRPCException {
        if (loginNameFirst && isEmail(user.getLoginName())) {
            return user.getLoginName();
        }
        if (isEmail(user.getEmail())) {
            return user.getEmail();
        }
        if (isEmail(user.getLoginName())) {
            return user.getLoginName();
        }
        throw error(ErrCode.WRONG_EMAIL_URL);
    }

    private void mail(String to, String subject, USMSUser user, String password) {
        Logger.getLogger(UserRPCServiceImpl.class.getName()).info("Mail to " + to + ", " + subject + ": "
                + user.getName() + "（" + user.getLoginName() + "）的密码：" + password);
    }

    private static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** A copy without grants. */
    private static USMSUser basic(USMSUser u) {
        USMSUser c = copy(u);
        c.setRoleSet(new USMSRoleSet());
        c.setPermissionSet(new USMSPermissionSet());
        c.setPermissionObjectSet(new USMSPermissionObjectRelationSet());
        return c;
    }

    private static List<USMSUser> basic(List<USMSUser> users) {
        List<USMSUser> result = new ArrayList<USMSUser>();
        for (USMSUser u : users) {
            result.add(basic(u));
        }
        return result;
    }

    private static List<USMSUser> full(List<USMSUser> users) {
        List<USMSUser> result = new ArrayList<USMSUser>();
        for (USMSUser u : users) {
            result.add(copy(u));
        }
        return result;
    }

    private USMSUser byLoginName(String loginName) throws HttpRPCException {
        USMSUser u = data().findUserByLoginName(loginName);
        if (u == null) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        return u;
    }

    /** By id, else by login name. */
    private USMSUser existing(USMSUser user) throws HttpRPCException {
        if (user != null && user.getId() != null && data().getUsers().containsKey(user.getId())) {
            return data().getUsers().get(user.getId());
        }
        return byLoginName(user == null ? null : user.getLoginName());
    }

    private USMSUser existing(String userId) throws HttpRPCException {
        USMSUser u = userId == null ? null : data().getUsers().get(userId);
        if (u == null) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        return u;
    }

    private USMSOrganization existingOrg(String orgId) throws HttpRPCException {
        USMSOrganization o = orgId == null ? null : data().getOrgs().get(orgId);
        if (o == null) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        return o;
    }

    private ServerData data() {
        return context.getData();
    }
}
