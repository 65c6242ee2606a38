/*
 * Stand-in server (replaces the real USMS server, which is not available): the operation log.
 * Listens to every call the server runs and records one USMSLog for each login, logout and
 * changing call (who, from which IP, when, what, with what result); answers the log view's paged
 * and filtered queries, newest first.
 */
package com.mitavio.usm.webapp.service.impl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSession;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.LogSearchType;
import com.mitavio.usm.common.LoginException;
import com.mitavio.usm.common.SessionConst;
import com.mitavio.usm.common.UsmActionType;
import com.mitavio.usm.common.UsmResultType;
import com.mitavio.usm.model.USMSLog;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.service.rpc.LogRPCService;
import com.mitavio.usm.webapp.CallListener;
import com.mitavio.usm.webapp.ServerContext;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.page;

public class LogRPCServiceImpl implements LogRPCService, CallListener {

    /** Action type by RPC method name (client and module interfaces); other methods are not logged. */
    private static final Map<String, UsmActionType> ACTIONS = new HashMap<String, UsmActionType>();

    static {
        action(UsmActionType.login, "login", "loginForHWKey", "moduleLogin");
        action(UsmActionType.logout, "logout");
        action(UsmActionType.changePwd, "changePassword", "resetPassword", "initUserPassword");
        action(UsmActionType.sendPwd, "sendPwd");
        action(UsmActionType.addUser, "addUser", "addUsers", "addUserAndSendPwdEmail");
        action(UsmActionType.deleteUser, "deleteUser");
        action(UsmActionType.updateUser, "updateUser");
        action(UsmActionType.changeStatus, "setUserEnable", "changeCertState");
        action(UsmActionType.updateUserPic, "updateUserPic");
        action(UsmActionType.authUser, "authUser", "addPermissionToUser");
        action(UsmActionType.batchAuthUsers, "authUsers");
        action(UsmActionType.updateUserAuthMethod, "updateUserAuthSettings", "addHWKeyBindingInfo",
                "deleteHWKeyBindingInfo", "bindCertToHWKey");
        action(UsmActionType.addOrganization, "addOrg");
        action(UsmActionType.deleteOrganization, "deleteOrg");
        action(UsmActionType.updateOrganization, "updateOrg", "updateOrgs");
        action(UsmActionType.addOrgViewNode, "addOrgViewWrapper");
        action(UsmActionType.updateOrgViewNode, "updateOrgViewWrapper");
        action(UsmActionType.deleteOrgViewNode, "delOrgViewWrapper");
        action(UsmActionType.addViewNode, "addViewNode");
        action(UsmActionType.updateViewNode, "updateViewNode");
        action(UsmActionType.deleteViewNode, "delViewNode");
        action(UsmActionType.addView, "addView");
        action(UsmActionType.updateView, "updateView");
        action(UsmActionType.deleteView, "deleteView");
        action(UsmActionType.addRole, "addRole");
        action(UsmActionType.deleteRole, "deleteRole");
        action(UsmActionType.updateRole, "updateRole");
        action(UsmActionType.addUserGroup, "addUserGroup");
        action(UsmActionType.deleteUserGroup, "deleteUserGroup");
        action(UsmActionType.updateUserGroup, "updateUserGroup");
        action(UsmActionType.addModule, "addModule", "addModuleWrapper");
        action(UsmActionType.deleteModule, "delModule");
        action(UsmActionType.updateModule, "updateModule");
        action(UsmActionType.addPermission, "addPermission");
        action(UsmActionType.deletePermission, "deletePermission", "safeDeletePermission");
        action(UsmActionType.updatePermission, "updatePermission", "batchUpdatePermission");
        action(UsmActionType.addPermissionGroup, "addPermissionGroup");
        action(UsmActionType.updatePermissionGroup, "updatePermissionGroup");
        action(UsmActionType.deletePermissionGroup, "deletePermissionGroup", "safeDeletePermissionGroup");
        action(UsmActionType.importPermissionGroupAndPermission, "importPermission");
        action(UsmActionType.addPObject, "addPObject", "addPObjectAndAuthUserPObject");
        action(UsmActionType.updatePObject, "updatePObject");
        action(UsmActionType.deletePObject, "deletePObject");
        action(UsmActionType.importPObject, "importPObject");
        action(UsmActionType.syncConfig, "saveSyncConfig");
        action(UsmActionType.startSync, "startManualSync");
    }

    private static void action(UsmActionType type, String... methods) {
        for (String m : methods) {
            ACTIONS.put(m, type);
        }
    }

    private final ServerContext context;
    /** All entries, oldest first. */
    private final List<USMSLog> logs = new ArrayList<USMSLog>();
    /** Logged-in user id by session id, to name the user of a logout (which empties the session). */
    private final Map<String, String> sessionUsers = new HashMap<String, String>();

    public LogRPCServiceImpl(ServerContext context) {
        this.context = context;
        context.addCallListener(this);
    }

    public void callDone(HttpRPCSession session, String remoteIp, Method method, Object[] args,
            Object result, Throwable thrown) {
        String userId = (String) session.getAttribute(SessionConst.KEY_USER_ID);
        String lastUserId = sessionUsers.get(session.getId());
        if (userId != null) {
            sessionUsers.put(session.getId(), userId);
        } else if (!session.isValid()) {
            sessionUsers.remove(session.getId());
        }
        UsmActionType type = ACTIONS.get(method.getName());
        if (type == null) {
            return;
        }
        USMSLog log = new USMSLog();
        log.setOperateTime(new Date());
        log.setFromIP(remoteIp);
        log.setActionType(type);
        log.setResult(result(type, thrown));
        String operatorId = userId != null ? userId : lastUserId;
        USMSUser operator = operatorId == null ? null : context.getData().getUsers().get(operatorId);
        if (operator == null && thrown != null && "login".equals(method.getName()) && args != null && args[0] != null) {
            // A failed password login is shown under the login name that was tried.
            operator = context.getData().findUserByLoginName((String) args[0]);
            if (operator == null) {
                operator = new USMSUser(null);
                operator.setLoginName((String) args[0]);
                operator.setName((String) args[0]);
            }
        }
        if (operator != null) {
            USMSUser who = new USMSUser(operator.getId());
            who.setLoginName(operator.getLoginName());
            who.setName(operator.getName());
            log.setUsmsUser(who);
        }
        logs.add(log);
    }

    /** The result for a call of this action type that threw thrown (null: succeeded). */
    private static UsmResultType result(UsmActionType type, Throwable thrown) {
        boolean ok = thrown == null;
        int code = thrown instanceof HttpRPCException ? ((HttpRPCException) thrown).getCode() : 0;
        switch (type) {
        case login:
            if (ok) {
                return UsmResultType.loginSuccess;
            }
            if (thrown instanceof LoginException) {
                switch (((LoginException) thrown).getCode()) {
                case LoginException.LOGIN_FAILED_NO_SUCH_USER:
                    return UsmResultType.loginNoSuchUser;
                case LoginException.LOGIN_FAILED_WRONG_PASSWORD:
                    return UsmResultType.loginWrongPassword;
                case LoginException.LOGIN_FAILED_USER_DISABLED:
                    return UsmResultType.loginUserLocked;
                default:
                    break;
                }
            }
            return UsmResultType.loginFailed;
        case logout:
            return ok ? UsmResultType.logoutSuccess : UsmResultType.logoutFailed;
        case changePwd:
        case sendPwd:
            if (code == ErrCode.WRONG_OLD_PASSWORD) {
                return UsmResultType.changePwdWrongOldPwd;
            }
            return ok ? UsmResultType.changePwdSuccess : UsmResultType.changePwdFailed;
        case addUser:
            if (code == ErrCode.USER_ALREADY_EXIST) {
                return UsmResultType.addUserDuplicated;
            }
            return ok ? UsmResultType.addUserSuccess : UsmResultType.addUserFailed;
        case deleteUser:
            return ok ? UsmResultType.deleteUserSuccess : UsmResultType.deleteUserFailed;
        case updateUser:
        case updateUserPic:
        case authUser:
        case batchAuthUsers:
        case updateUserAuthMethod:
            return ok ? UsmResultType.updateUserSuccess : UsmResultType.updateUserFailed;
        case addOrganization:
        case addOrgViewNode:
        case addViewNode:
        case addView:
            return ok ? UsmResultType.addOrgSuccess : UsmResultType.addOrgFailed;
        case deleteOrganization:
        case deleteOrgViewNode:
        case deleteViewNode:
        case deleteView:
            return ok ? UsmResultType.deleteOrgSuccess : UsmResultType.deleteOrgFailed;
        case updateOrganization:
        case updateOrgViewNode:
        case updateViewNode:
        case updateView:
            return ok ? UsmResultType.updateOrgSuccess : UsmResultType.updateOrgFailed;
        case addRole:
            return ok ? UsmResultType.addRoleSuccess : UsmResultType.addRoleFailed;
        case deleteRole:
            return ok ? UsmResultType.deleteRoleSuccess : UsmResultType.deleteRoleFailed;
        case updateRole:
            return ok ? UsmResultType.updateRoleSuccess : UsmResultType.updateRoleFailed;
        case addUserGroup:
            return ok ? UsmResultType.addUserGroupSuccess : UsmResultType.addUserGroupFailed;
        case deleteUserGroup:
            return ok ? UsmResultType.deleteUserGroupSuccess : UsmResultType.deleteUserGroupFailed;
        case updateUserGroup:
            return ok ? UsmResultType.updateUserGroupSuccess : UsmResultType.updateUserGroupFailed;
        case addModule:
            return ok ? UsmResultType.addModuleSuccess : UsmResultType.addModuleFailed;
        case deleteModule:
            return ok ? UsmResultType.deleteModuleSuccess : UsmResultType.deleteModuleFailed;
        case updateModule:
            return ok ? UsmResultType.updateModuleSuccess : UsmResultType.updateModuleFailed;
        case addPermission:
        case importPermissionGroupAndPermission:
        case addPObject:
        case importPObject:
            return ok ? UsmResultType.addPermissionSuccess : UsmResultType.addPermissionFailed;
        case deletePermission:
        case deletePObject:
            return ok ? UsmResultType.deletePermissionSuccess : UsmResultType.deletePermissionFailed;
        case updatePermission:
        case updatePObject:
            return ok ? UsmResultType.updatePermissionSuccess : UsmResultType.updatePermissionFailed;
        case addPermissionGroup:
            return ok ? UsmResultType.addPermissionGroupSuccess : UsmResultType.addPermissionGroupFailed;
        case deletePermissionGroup:
            return ok ? UsmResultType.deletePermissionGroupSuccess : UsmResultType.deletePermissionGroupFailed;
        case updatePermissionGroup:
            return ok ? UsmResultType.updatePermissionGroupSuccess : UsmResultType.updatePermissionGroupFailed;
        default:
            // changeStatus, syncConfig, startSync: the enum has no closer pair.
            return ok ? UsmResultType.changeStatusSuccess : UsmResultType.changeStatusFailed;
        }
    }

    public List<USMSLog> getLogRangeList(int start, int count) throws HttpRPCException {
        return page(newestFirst(logs), start, count);
    }

    public int getLogCount() throws HttpRPCException {
        return logs.size();
    }

    /** Type all gives every entry. */
    public List<USMSLog> getLogRangeListByActionType(UsmActionType type, int start, int count) throws HttpRPCException {
        return page(byActionType(type), start, count);
    }

    public int getLogCountByActionType(UsmActionType type) throws HttpRPCException {
        return byActionType(type).size();
    }

    public List<USMSLog> getLogRangeListBySearch(LogSearchType search, int start, int count) throws HttpRPCException {
        return page(bySearch(search), start, count);
    }

    public int getLogCountBySearch(LogSearchType search) throws HttpRPCException {
        return bySearch(search).size();
    }

    private List<USMSLog> byActionType(UsmActionType type) {
        List<USMSLog> found = new ArrayList<USMSLog>();
        for (USMSLog log : logs) {
            if (type == null || type == UsmActionType.all || type == log.getActionType()) {
                found.add(log);
            }
        }
        return newestFirst(found);
    }

    /**
     * Every criterion set in search must hold: start date (from that instant) and end date (to the
     * end of that day, as the date picker gives midnight); operator by id, login name or part of
     * the name; part of the IP; result by part of its label or by its name. An empty text matches
     * all.
     */
    private List<USMSLog> bySearch(LogSearchType search) {
        Date from = search == null ? null : search.getStartDate();
        Date to = null;
        if (search != null && search.getEndDate() != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(search.getEndDate());
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            c.add(Calendar.DAY_OF_MONTH, 1);
            to = c.getTime();
        }
        List<USMSLog> found = new ArrayList<USMSLog>();
        for (USMSLog log : logs) {
            Date t = log.getOperateTime();
            if (from != null && t.before(from) || to != null && !t.before(to)) {
                continue;
            }
            String op = search == null ? null : search.getOpertorID();
            if (op != null) {
                USMSUser u = log.getUsmsUser();
                if (u == null ? op.length() > 0 : !(op.equals(u.getId()) || op.equals(u.getLoginName())
                        || u.getName() != null && u.getName().contains(op))) {
                    continue;
                }
            }
            String ip = search == null ? null : search.getOpertorIP();
            if (ip != null && !(log.getFromIP() == null ? ip.length() == 0 : log.getFromIP().contains(ip))) {
                continue;
            }
            String res = search == null ? null : search.getOpertorResult();
            if (res != null && !(log.getResult().toString().contains(res) || log.getResult().name().equalsIgnoreCase(res))) {
                continue;
            }
            found.add(log);
        }
        return newestFirst(found);
    }

    private static List<USMSLog> newestFirst(List<USMSLog> list) {
        List<USMSLog> copy = new ArrayList<USMSLog>(list);
        Collections.reverse(copy);
        return copy;
    }
}
