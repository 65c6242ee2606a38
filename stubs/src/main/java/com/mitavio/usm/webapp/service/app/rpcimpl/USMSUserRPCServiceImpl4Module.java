/*
 * Stand-in server (replaces the real USMS server, which is not available): the module API's user
 * calls, over the same users as the client's UserRPCServiceImpl. Every call needs a module
 * login. Where a user is named by a String the id is tried first, then the login name (the
 * client facade sends login names). Permissions and roles a module sends are taken by id, else
 * by pid / rid in the logged-in module.
 */
package com.mitavio.usm.webapp.service.app.rpcimpl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.common.DeltaSyncResult;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.USMSOrganizationSet;
import com.mitavio.usm.common.USMSPermissionObjectRelationSet;
import com.mitavio.usm.common.USMSPermissionSet;
import com.mitavio.usm.common.USMSRoleSet;
import com.mitavio.usm.common.USMSToken;
import com.mitavio.usm.common.UserStatus;
import com.mitavio.usm.common.VerifyUSMSTokenException;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.module.api.rpc.USMSUserRPCService;
import com.mitavio.usm.webapp.ServerContext;
import com.mitavio.usm.webapp.service.impl.LoginRPCServiceImpl;
import com.mitavio.usm.webapp.service.impl.ModuleRPCServiceImpl;
import com.mitavio.usm.webapp.service.impl.RoleRPCServiceImpl;
import com.mitavio.usm.webapp.service.impl.UserRPCServiceImpl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.error;

/**
 * Serves the module API's user calls from the users already held by the client's user, role and
 * permission services, so any grant or user added here is seen by those services as well. The
 * calls for plain user counts and ranges, lists and counts over several orgs, lookups by
 * permission id, delta sync, password change and init, and lookup by mobile are not served: each
 * of them throws SERVICE_NOT_EXIST in this stub instead of returning data.
 */
public class USMSUserRPCServiceImpl4Module implements USMSUserRPCService {

    private final ServerContext context;

    public USMSUserRPCServiceImpl4Module(ServerContext context) {
        this.context = context;
    }

    /** False for a wrong password or an unknown user. */
    public boolean verifyOldPwd(String userId, String oldPassword) throws AuthException, HttpRPCException {
        module();
        USMSUser u = find(userId);
        String stored = u == null ? null : context.getData().getPasswords().get(u.getId());
        return stored != null && stored.equals(oldPassword);
    }

    /** The user (with grants) a login token was handed out to, while the token is valid. */
    public USMSUser verifyUsmsToken(String usmsTokenid) throws VerifyUSMSTokenException, AuthException, HttpRPCException {
        module();
        USMSToken token = context.service(LoginRPCServiceImpl.class).findToken(usmsTokenid);
        if (token == null || context.getData().getUsers().get(token.getUserId()) == null) {
            throw new VerifyUSMSTokenException(VerifyUSMSTokenException.USMS_TOKEN_EXPIRED, "Token无效");
        }
        if (token.getExpireTime() != null && token.getExpireTime().before(new Date())) {
            throw new VerifyUSMSTokenException(VerifyUSMSTokenException.USMS_TOKEN_EXPIRED, "Token已过期");
        }
        return users().getDetailUserById(token.getUserId());
    }

    public List<USMSUser> getUserRangeList(int start, int limit) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public int getUserCount() throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    /** The stand-in has one kind of user, so this is getUserRangeList. */
    public List<USMSUser> getAllTypeUserRangeList(int start, int limit) throws AuthException, HttpRPCException {
        return users().getUserRangeList(start, limit);
    }

    public int getAllTypeUserCount() throws AuthException, HttpRPCException {
        return users().getUserCount();
    }

    public USMSUser getUserByLoginName(String loginName) throws AuthException, HttpRPCException {
        return users().getUserByLoginName(loginName);
    }

    /** The user with grants, or null. */
    public USMSUser getUserById(String userId) throws AuthException, HttpRPCException {
        return detail(userId);
    }

    public USMSUser getUserByIdAndProperties(String userId, USMSUser.PropertyType... propertyTypes)
            throws AuthException, HttpRPCException {
        return filtered(detail(userId), propertyTypes);
    }

    /** Users whose other attribute of this name has this value. */
    public List<USMSUser> getUsersByExtPropertyAndValue(String property, String value, USMSUser.PropertyType... types)
            throws AuthException, HttpRPCException {
        UserRPCServiceImpl users = users();
        List<USMSUser> result = new ArrayList<USMSUser>();
        for (USMSUser u : context.getData().getUsers().values()) {
            Map<String, String> attrs = u.getOtherAttrKeyVaulePair();
            if (attrs != null && value != null && value.equals(attrs.get(property))) {
                result.add(filtered(users.getDetailUserById(u.getId()), types));
            }
        }
        return result;
    }

    /**
     * Users whose bean property (e.g. "email", "mobile", "employeeNumber") equals the value, or
     * has it as text (e.g. "disabled" for status). An unknown property is ILLEGAL_ARGUMENT.
     */
    public List<USMSUser> getUsersByBasicPropertyAndValue(String property, Object value, USMSUser.PropertyType... types)
            throws AuthException, HttpRPCException {
        UserRPCServiceImpl users = users();
        Method getter = getter(property);
        List<USMSUser> result = new ArrayList<USMSUser>();
        for (USMSUser u : context.getData().getUsers().values()) {
            Object v;
            try {
                v = getter.invoke(u);
            } catch (Exception ex) {
                throw error(ErrCode.ILLEGAL_ARGUMENT);
            }
            if (v == null ? value == null : v.equals(value) || String.valueOf(v).equals(String.valueOf(value))) {
                result.add(filtered(users.getDetailUserById(u.getId()), types));
            }
        }
        return result;
    }

    public List<USMSUser> getUserByOrgId(String orgId) throws AuthException, HttpRPCException {
        return users().getAllUserListByOrgId(orgId);
    }

    public List<USMSUser> getUserRangeListByOrgId(String orgId, int offset, int limit) throws AuthException, HttpRPCException {
        return users().getUserRangeListByOrgId(orgId, offset, limit);
    }

    public List<USMSUser> getAllUserListByOrgId(String orgId) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public int getUserCountByOrg(String orgId) throws AuthException, HttpRPCException {
        return users().getUserCountByOrg(orgId);
    }

    public int getUserCountByOrgs(List<String> orgIds) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public List<USMSUser> getUserRangeListByOrgs(List<String> orgIds, int offset, int limit) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public int getUserCountByPermissionIdAndModuleId(String moduleId, String pId) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public List<USMSUser> getUserRangeListByPermissionIdAndModuleId(String moduleId, String pId, int start, int limit)
            throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    /** Users holding the role (by rid in the module, else by id). */
    public List<USMSUser> getUserRangeListByRoleIdAndModuleId(String roleId, String moduleId, int start, int limit)
            throws AuthException, HttpRPCException {
        module();
        USMSModule m = context.service(ModuleRPCServiceImpl.class).findModule(moduleId);
        RoleRPCServiceImpl roles = context.service(RoleRPCServiceImpl.class);
        USMSRole r = m == null ? null : roles.findRoleByRid(m.getId(), roleId);
        return users().getUserRangeListByRole(r != null ? r.getId() : roleId, start, limit);
    }

    /** Users holding the permission of the logged-in module named by pid (else by id). */
    public List<USMSUser> getUsersByPermission(String moduleId) throws AuthException, HttpRPCException {
        USMSModule m = module();
        USMSPermission p = new USMSPermission();
        p.setId(moduleId);
        p.setPid(moduleId);
        return holders(m.getMid(), permissions().resolve(m, p).getPid());
    }

    public DeltaSyncResult<USMSUser> getModifiedUserListAfter(Date date, long startIdx, long syncLimitCount)
            throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public DeltaSyncResult<USMSUser> getModifiedUserListAfterBySyncType(Date date, String syncType, long startIdx,
            long syncCount) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public void addUser(USMSUser user) throws AuthException, HttpRPCException {
        users().addUser(user);
    }

    /**
     * Adds the user; with sendPasswordEmail the password is mailed (a random one is set first
     * when the user came without one).
     */
    public void addUserAndSendPwdEmail(USMSUser user, boolean sendPasswordEmail) throws AuthException, HttpRPCException {
        UserRPCServiceImpl users = users();
        boolean noPassword = user.getPassword() == null || user.getPassword().length() == 0;
        USMSUser added = users.addUser(user);
        if (sendPasswordEmail && noPassword) {
            users.resetPassword(added.getLoginName(), null, true, true, false);
        } else if (sendPasswordEmail) {
            users.sendPwd(added);
        }
    }

    public void updateUser(USMSUser user) throws AuthException, HttpRPCException {
        users().updateUser(user);
    }

    public void setUserEnable(String id, boolean enabled) throws AuthException, HttpRPCException {
        UserRPCServiceImpl users = users();
        USMSUser u = users.getDetailUserById(existing(id).getId());
        u.setStatus(enabled ? UserStatus.normal : UserStatus.disabled);
        users.updateUser(u);
    }

    public boolean deleteUser(USMSUser user) throws AuthException, HttpRPCException {
        users().deleteUser(user);
        return true;
    }

    /** Adds the user when it is not stored yet (by id, else login name), then adds the grants. */
    public void authUser(USMSUser newUser, List<USMSPermission> permissions, List<USMSRole> roles)
            throws AuthException, HttpRPCException {
        USMSModule m = module();
        USMSUser u = storedOrAdded(newUser);
        users().authUser(u, resolvePermissions(m, permissions), resolveRoles(m, roles), null, null, false);
    }

    /**
     * As authUser/3, but the user's grants in the module first go (the module named by id or mid,
     * else the logged-in one).
     */
    public void authUser(USMSUser newUser, List<USMSPermission> permissions, List<USMSRole> roles, String moduleId)
            throws AuthException, HttpRPCException {
        USMSModule m = module();
        USMSModule target = context.service(ModuleRPCServiceImpl.class).findModule(moduleId);
        USMSUser u = storedOrAdded(newUser);
        List<USMSPermission> ps = resolvePermissions(m, permissions);
        List<USMSRole> rs = resolveRoles(m, roles);
        USMSUser stored = context.getData().getUsers().get(u.getId());
        String moduleUid = (target != null ? target : m).getId();
        USMSPermissionObjectRelationSet rel = stored.getPermissionObjectSet();
        for (Iterator<USMSPermission> it = stored.getPermissionSet().getPermissionList().iterator(); it.hasNext();) {
            USMSPermission p = it.next();
            if (moduleUid.equals(p.getModuleUid())) {
                it.remove();
                rel.getPermissionPObjectMap().remove(p);
            }
        }
        for (Iterator<USMSRole> it = stored.getRoleSet().getRoleList().iterator(); it.hasNext();) {
            USMSRole r = it.next();
            if (moduleUid.equals(r.getModuleUUID())) {
                it.remove();
                rel.getRolePObjectMap().remove(r);
            }
        }
        users().authUser(u, ps, rs, null, null, false);
    }

    /** False when the user holds it already. */
    public boolean addPermissionToUser(USMSUser user, String permissionId) throws HttpRPCException, AuthException {
        USMSModule m = module();
        USMSUser stored = existing(user.getId() != null && context.getData().getUsers().containsKey(user.getId())
                ? user.getId() : user.getLoginName());
        USMSPermission p = new USMSPermission();
        p.setId(permissionId);
        p.setPid(permissionId);
        p = permissions().resolve(m, p);
        if (stored.getPermissionSet().getPermissionList().contains(p)) {
            return false;
        }
        users().authUser(stored, Arrays.asList(p), null, null, null, false);
        return true;
    }

    public void changePassword(String userId, String oldPwd, String pwd) throws HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public void initUserPassword(String userIds) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    /**
     * Arguments as the facade sends them: a random password instead of pwd (third), mailed
     * (fourth) to the login name as address (fifth), else to the user's email.
     */
    public void resetPassword(String userId, String pwd, boolean isSendEmail, boolean isSendMsg, boolean isModify)
            throws AuthException, HttpRPCException {
        users().resetPassword(existing(userId).getLoginName(), pwd, isSendEmail, isSendMsg, isModify);
    }

    public USMSUser getUserByMobile(String mobile) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    /**
     * A user copy holding only the parts asked for: ORG_INFO the org and part-time orgs,
     * OTHER_ATTR the other attributes, ROLES_AND_PERMISSIONS the grants. Null stays null.
     */
    static USMSUser filtered(USMSUser u, USMSUser.PropertyType... types) {
        if (u == null) {
            return null;
        }
        List<USMSUser.PropertyType> keep = types == null ? new ArrayList<USMSUser.PropertyType>() : Arrays.asList(types);
        if (!keep.contains(USMSUser.PropertyType.ORG_INFO)) {
            u.setOrg(null);
            u.setPartTimeOrgSet(new USMSOrganizationSet());
        }
        if (!keep.contains(USMSUser.PropertyType.OTHER_ATTR)) {
            u.setOtherAttrKeyVaulePair(null);
        }
        if (!keep.contains(USMSUser.PropertyType.ROLES_AND_PERMISSIONS)) {
            u.setRoleSet(new USMSRoleSet());
            u.setPermissionSet(new USMSPermissionSet());
            u.setPermissionObjectSet(new USMSPermissionObjectRelationSet());
        }
        return u;
    }

    /** A copy with grants of the user with this id, or null. */
    USMSUser detail(String userId) throws AuthException, HttpRPCException {
        UserRPCServiceImpl users = users();
        return userId == null || !context.getData().getUsers().containsKey(userId) ? null
                : users.getDetailUserById(userId);
    }

    /** Users holding the permission (pid of the module, by id or mid), directly or by a role. */
    private List<USMSUser> holders(String moduleId, String pid) throws AuthException, HttpRPCException {
        module();
        USMSModule m = context.service(ModuleRPCServiceImpl.class).findModule(moduleId);
        UserRPCServiceImpl users = users();
        List<USMSUser> result = new ArrayList<USMSUser>();
        if (m == null) {
            return result;
        }
        for (USMSUser u : context.getData().getUsers().values()) {
            boolean holds = false;
            for (USMSPermission p : u.getPermissionSet().getPermissionList()) {
                holds |= m.getId().equals(p.getModuleUid()) && pid != null && pid.equals(p.getPid());
            }
            for (USMSRole r : u.getRoleSet().getRoleList()) {
                for (USMSPermission p : r.getPermissionSet().getPermissionList()) {
                    holds |= m.getId().equals(p.getModuleUid()) && pid != null && pid.equals(p.getPid());
                }
            }
            if (holds) {
                result.add(users.getDetailUserById(u.getId()));
            }
        }
        return result;
    }

    private static Method getter(String property) throws HttpRPCException {
        if (property != null && property.length() > 0) {
            String name = Character.toUpperCase(property.charAt(0)) + property.substring(1);
            for (String prefix : new String[]{"get", "is"}) {
                try {
                    return USMSUser.class.getMethod(prefix + name);
                } catch (NoSuchMethodException ex) {
                    // try the next prefix
                }
            }
        }
        throw error(ErrCode.ILLEGAL_ARGUMENT);
    }

    private USMSUser storedOrAdded(USMSUser user) throws AuthException, HttpRPCException {
        USMSUser stored = user.getId() == null ? null : context.getData().getUsers().get(user.getId());
        if (stored == null) {
            stored = context.getData().findUserByLoginName(user.getLoginName());
        }
        return stored != null ? stored : users().addUser(user);
    }

    private List<USMSPermission> resolvePermissions(USMSModule m, List<USMSPermission> in)
            throws AuthException, HttpRPCException {
        List<USMSPermission> result = new ArrayList<USMSPermission>();
        if (in != null) {
            for (USMSPermission p : in) {
                result.add(permissions().resolve(m, p));
            }
        }
        return result;
    }

    private List<USMSRole> resolveRoles(USMSModule m, List<USMSRole> in) throws AuthException, HttpRPCException {
        RoleRPCServiceImpl roles = context.service(RoleRPCServiceImpl.class);
        List<USMSRole> result = new ArrayList<USMSRole>();
        if (in != null) {
            for (USMSRole r : in) {
                USMSRole stored = r.getId() == null ? null : roles.findRole(r.getId());
                if (stored == null) {
                    stored = roles.findRoleByRid(m.getId(), r.getRid());
                }
                if (stored == null) {
                    throw error(ErrCode.NO_SUCH_RECORD);
                }
                if (!m.getId().equals(stored.getModuleUUID())) {
                    throw new AuthException("角色不属于当前模块");
                }
                result.add(stored);
            }
        }
        return result;
    }

    /** By id, else by login name; null when there is none. */
    private USMSUser find(String idOrLoginName) {
        USMSUser u = idOrLoginName == null ? null : context.getData().getUsers().get(idOrLoginName);
        return u != null ? u : context.getData().findUserByLoginName(idOrLoginName);
    }

    private USMSUser existing(String idOrLoginName) throws HttpRPCException {
        USMSUser u = find(idOrLoginName);
        if (u == null) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        return u;
    }

    private USMSModule module() throws AuthException {
        return context.service(ModuleLoginRPCServiceImpl.class).currentModule();
    }

    private USMSPermissionRPCServiceImpl4Module permissions() {
        return context.service(USMSPermissionRPCServiceImpl4Module.class);
    }

    /** The client's user service, once the module login is checked. */
    private UserRPCServiceImpl users() throws AuthException {
        module();
        return context.service(UserRPCServiceImpl.class);
    }
}
