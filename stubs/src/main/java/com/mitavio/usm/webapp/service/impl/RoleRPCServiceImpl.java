/*
 * Stand-in server (replaces the real USMS server, which is not available): the roles of the
 * modules, kept in memory. A role's permission set holds the stored permissions themselves, so
 * it follows their edits, and loses them when they are deleted. Within a module, rids and role
 * names are unique.
 */
package com.mitavio.usm.webapp.service.impl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.USMSPermissionSet;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.service.rpc.RoleRPCService;
import com.mitavio.usm.webapp.ServerContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RoleRPCServiceImpl implements RoleRPCService {

    private final ServerContext context;
    /** Roles by id, in the order they were added. */
    private final Map<String, USMSRole> roles = new LinkedHashMap<String, USMSRole>();

    public RoleRPCServiceImpl(ServerContext context) {
        this.context = context;
    }

    /* --------------------------------- lookups for the other services --------------------------------- */

    /** The role with this id, or null (e.g. once deleted). */
    public USMSRole findRole(String id) {
        return id == null ? null : roles.get(id);
    }

    /** The role with this rid in the module with this id (uuid), or null. */
    public USMSRole findRoleByRid(String moduleUid, String rid) {
        for (USMSRole r : roles.values()) {
            if (r.getModuleUUID().equals(moduleUid) && PermissionRPCServiceImpl.same(r.getRid(), rid)) {
                return r;
            }
        }
        return null;
    }

    public List<USMSRole> getRolesOfModule(String moduleUid) {
        List<USMSRole> result = new ArrayList<USMSRole>();
        for (USMSRole r : roles.values()) {
            if (r.getModuleUUID().equals(moduleUid)) {
                result.add(r);
            }
        }
        return result;
    }

    void removeModule(String moduleUid) {
        for (Iterator<USMSRole> it = roles.values().iterator(); it.hasNext();) {
            if (it.next().getModuleUUID().equals(moduleUid)) {
                it.remove();
            }
        }
    }

    void removePermission(String permissionId) {
        for (USMSRole r : roles.values()) {
            for (Iterator<USMSPermission> it = r.getPermissionSet().getPermissionList().iterator(); it.hasNext();) {
                if (it.next().getId().equals(permissionId)) {
                    it.remove();
                }
            }
        }
    }

    void moduleMidChanged(USMSModule module) {
        for (USMSRole r : roles.values()) {
            if (r.getModuleUUID().equals(module.getId())) {
                r.setModuleId(module.getMid());
            }
        }
    }

    /* -------------------------------------- RoleRPCService -------------------------------------- */

    /** The module is found by moduleUUID (else moduleId); the creator is the caller. */
    public USMSRole addRole(USMSRole role) throws HttpRPCException {
        USMSModule m = modules().requireModule(role.getModuleUUID() != null ? role.getModuleUUID() : role.getModuleId());
        checkUnique(m, role, null);
        Date now = new Date();
        if (role.getId() == null || roles.containsKey(role.getId())) {
            role.setId(UUID.randomUUID().toString());
        }
        role.setModuleUUID(m.getId());
        role.setModuleId(m.getMid());
        role.setPermissionSet(storedPermissions(m, role.getPermissionSet()));
        role.setCreator(callerName());
        role.setModifier(role.getCreator());
        role.setCreateTime(now);
        role.setLastModifyTime(now);
        roles.put(role.getId(), role);
        return role;
    }

    /** Takes rid, name, description and the permission set; the modifier is the caller. */
    public USMSRole updateRole(USMSRole role) throws HttpRPCException {
        USMSRole r = requireRole(role.getId());
        USMSModule m = modules().requireModule(r.getModuleUUID());
        checkUnique(m, role, r);
        r.setRid(role.getRid());
        r.setName(role.getName());
        r.setDescription(role.getDescription());
        r.setPermissionSet(storedPermissions(m, role.getPermissionSet()));
        r.setModifier(callerName());
        r.setLastModifyTime(new Date());
        return r;
    }

    public void deleteRole(USMSRole role) throws HttpRPCException {
        requireRole(role.getId());
        roles.remove(role.getId());
    }

    public List<USMSRole> getRoleList(String moduleId) throws HttpRPCException {
        USMSModule m = modules().findModule(moduleId);
        return m == null ? new ArrayList<USMSRole>() : getRolesOfModule(m.getId());
    }

    /** Up to end roles of the module from index start (the client passes a page size). */
    public List<USMSRole> getRoleRangeList(String moduleId, int start, int end) throws HttpRPCException {
        return OrgRPCServiceImpl.page(getRoleList(moduleId), start, end);
    }

    public int getRoleCount() throws HttpRPCException {
        return roles.size();
    }

    /* ------------------------------------------ helpers ------------------------------------------ */

    private ModuleRPCServiceImpl modules() {
        return context.service(ModuleRPCServiceImpl.class);
    }

    private USMSRole requireRole(String id) throws HttpRPCException {
        USMSRole r = findRole(id);
        if (r == null) {
            throw OrgRPCServiceImpl.error(ErrCode.NO_SUCH_RECORD);
        }
        return r;
    }

    private void checkUnique(USMSModule m, USMSRole role, USMSRole self) throws HttpRPCException {
        for (USMSRole r : getRolesOfModule(m.getId())) {
            if (r != self && PermissionRPCServiceImpl.same(r.getRid(), role.getRid())) {
                throw OrgRPCServiceImpl.error(ErrCode.ROLE_RID_ALREADY_EXIST);
            }
        }
        for (USMSRole r : getRolesOfModule(m.getId())) {
            if (r != self && PermissionRPCServiceImpl.same(r.getName(), role.getName())) {
                throw OrgRPCServiceImpl.error(ErrCode.ROLE_NAME_ALREADY_EXIST);
            }
        }
    }

    /** The module's stored permissions matching the set, by id, else by pid; others are dropped. */
    private USMSPermissionSet storedPermissions(USMSModule m, USMSPermissionSet in) {
        PermissionRPCServiceImpl ps = context.service(PermissionRPCServiceImpl.class);
        USMSPermissionSet set = new USMSPermissionSet();
        if (in == null) {
            return set;
        }
        for (USMSPermission p : in.getPermissionList()) {
            USMSPermission stored = ps.findPermission(p.getId());
            if (stored == null || !stored.getModuleUid().equals(m.getId())) {
                stored = ps.findPermissionByPid(m.getId(), p.getPid());
            }
            if (stored != null && !set.getPermissionList().contains(stored)) {
                set.add(stored);
            }
        }
        return set;
    }

    private String callerName() {
        USMSUser u = context.currentUser();
        return u == null ? null : (u.getName() != null ? u.getName() : u.getLoginName());
    }
}
