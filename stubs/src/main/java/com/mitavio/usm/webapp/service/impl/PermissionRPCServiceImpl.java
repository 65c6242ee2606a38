/*
 * Stand-in server (replaces the real USMS server, which is not available): permission groups and
 * permissions of the modules, kept in memory. Each module has one "sys_default" group, which
 * cannot be deleted and takes the permissions of a group deleted without them. Within a module,
 * group names, permission pids and permission names are unique.
 */
package com.mitavio.usm.webapp.service.impl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.PermissionImportValidateResult;
import com.mitavio.usm.common.PermissionImportValidateWrapper;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.usm.service.rpc.PermissionRPCService;
import com.mitavio.usm.webapp.ServerContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PermissionRPCServiceImpl implements PermissionRPCService {

    static final String GROUP_TYPE_DEFAULT = "sys_default";
    static final String GROUP_TYPE_USER = "user_create";
    /** Validation result bits read by the import check step. */
    private static final int IMPORT_PID_EXISTS = 0x01;
    private static final int IMPORT_NAME_EXISTS = 0x02;

    private final ServerContext context;
    /** Groups by id, in the order they were added. */
    private final Map<String, USMSPermissionGroup> groups = new LinkedHashMap<String, USMSPermissionGroup>();
    /** Permissions by id, in the order they were added. */
    private final Map<String, USMSPermission> permissions = new LinkedHashMap<String, USMSPermission>();

    public PermissionRPCServiceImpl(ServerContext context) {
        this.context = context;
    }

    /** A new "sys_default" group for the module. */
    static USMSPermissionGroup defaultGroup(USMSModule module) {
        Date now = new Date();
        USMSPermissionGroup g = new USMSPermissionGroup();
        g.setId(UUID.randomUUID().toString());
        g.setName("默认权限组");
        g.setGroupType(GROUP_TYPE_DEFAULT);
        g.setModuleId(module.getId());
        g.setCreateTime(now);
        g.setLastModifyTime(now);
        return g;
    }

    /* --------------------- store and lookups for the other services (no checks) --------------------- */

    void storeGroup(USMSPermissionGroup group) {
        groups.put(group.getId(), group);
    }

    void storePermission(USMSPermission permission) {
        permissions.put(permission.getId(), permission);
    }

    public USMSPermissionGroup findGroup(String id) {
        return id == null ? null : groups.get(id);
    }

    /** The permission with this id, or null (e.g. once deleted). */
    public USMSPermission findPermission(String id) {
        return id == null ? null : permissions.get(id);
    }

    /** The permission with this pid in the module with this id (uuid), or null. */
    public USMSPermission findPermissionByPid(String moduleUid, String pid) {
        for (USMSPermission p : permissions.values()) {
            if (p.getModuleUid().equals(moduleUid) && same(p.getPid(), pid)) {
                return p;
            }
        }
        return null;
    }

    /** The "sys_default" group of the module with this id, or null. */
    USMSPermissionGroup getDefaultGroup(String moduleUid) {
        for (USMSPermissionGroup g : groups.values()) {
            if (g.getModuleId().equals(moduleUid) && GROUP_TYPE_DEFAULT.equals(g.getGroupType())) {
                return g;
            }
        }
        return null;
    }

    public List<USMSPermissionGroup> getGroupsOfModule(String moduleUid) {
        List<USMSPermissionGroup> result = new ArrayList<USMSPermissionGroup>();
        for (USMSPermissionGroup g : groups.values()) {
            if (g.getModuleId().equals(moduleUid)) {
                result.add(g);
            }
        }
        return result;
    }

    public List<USMSPermission> getPermissionsOfModule(String moduleUid) {
        List<USMSPermission> result = new ArrayList<USMSPermission>();
        for (USMSPermission p : permissions.values()) {
            if (p.getModuleUid().equals(moduleUid)) {
                result.add(p);
            }
        }
        return result;
    }

    public List<USMSPermission> getPermissionsOfGroup(String groupId) {
        List<USMSPermission> result = new ArrayList<USMSPermission>();
        for (USMSPermission p : permissions.values()) {
            if (p.getPgroupId().equals(groupId)) {
                result.add(p);
            }
        }
        return result;
    }

    void removeModule(String moduleUid) {
        for (Iterator<USMSPermission> it = permissions.values().iterator(); it.hasNext();) {
            if (it.next().getModuleUid().equals(moduleUid)) {
                it.remove();
            }
        }
        for (Iterator<USMSPermissionGroup> it = groups.values().iterator(); it.hasNext();) {
            if (it.next().getModuleId().equals(moduleUid)) {
                it.remove();
            }
        }
    }

    void moduleMidChanged(USMSModule module) {
        for (USMSPermission p : permissions.values()) {
            if (p.getModuleUid().equals(module.getId())) {
                p.setModuleId(module.getMid());
            }
        }
    }

    /* ----------------------------------- PermissionRPCService ----------------------------------- */

    /**
     * The module is found by moduleUid (else moduleId); with no group id the permission goes to
     * the module's "sys_default" group.
     */
    public USMSPermission addPermission(USMSPermission pms) throws HttpRPCException {
        USMSModule m = modules().requireModule(pms.getModuleUid() != null ? pms.getModuleUid() : pms.getModuleId());
        USMSPermissionGroup g = groupIn(m, pms.getPgroupId());
        checkUnique(m, pms, null, null);
        Date now = new Date();
        if (pms.getId() == null || permissions.containsKey(pms.getId())) {
            pms.setId(UUID.randomUUID().toString());
        }
        pms.setPgroupId(g.getId());
        pms.setModuleUid(m.getId());
        pms.setModuleId(m.getMid());
        pms.setCreateTime(now);
        permissions.put(pms.getId(), pms);
        return pms;
    }

    /** Deletes them and takes them out of every role; unknown ones are skipped. */
    public void deletePermission(List<USMSPermission> pms) throws HttpRPCException {
        RoleRPCServiceImpl roles = context.service(RoleRPCServiceImpl.class);
        for (USMSPermission p : pms) {
            if (permissions.remove(p.getId()) != null) {
                roles.removePermission(p.getId());
            }
        }
    }

    /** Takes pid, name, description, priority and (when given) the group. */
    public USMSPermission updatePermission(USMSPermission pms) throws HttpRPCException {
        USMSPermission p = requirePermission(pms.getId());
        USMSModule m = modules().requireModule(p.getModuleUid());
        USMSPermissionGroup g = pms.getPgroupId() == null ? findGroup(p.getPgroupId()) : groupIn(m, pms.getPgroupId());
        checkUnique(m, pms, p, null);
        p.setPid(pms.getPid());
        p.setName(pms.getName());
        p.setDesc(pms.getDesc());
        p.setPriority(pms.getPriority());
        p.setPgroupId(g.getId());
        return p;
    }

    /** Moves each permission to the group it names (a group of its own module); all or nothing. */
    public List<USMSPermission> batchUpdatePermission(List<USMSPermission> pms) throws HttpRPCException {
        List<USMSPermission> stored = new ArrayList<USMSPermission>();
        List<USMSPermissionGroup> targets = new ArrayList<USMSPermissionGroup>();
        for (USMSPermission in : pms) {
            USMSPermission p = requirePermission(in.getId());
            stored.add(p);
            targets.add(groupIn(modules().requireModule(p.getModuleUid()), in.getPgroupId()));
        }
        for (int i = 0; i < stored.size(); i++) {
            stored.get(i).setPgroupId(targets.get(i).getId());
        }
        return stored;
    }

    public List<USMSPermission> getPermissionsByModule(String moduleId) throws HttpRPCException {
        USMSModule m = modules().findModule(moduleId);
        return m == null ? new ArrayList<USMSPermission>() : getPermissionsOfModule(m.getId());
    }

    public List<USMSPermission> getPermissionsByPGroup(String pGroupId) throws HttpRPCException {
        return getPermissionsOfGroup(pGroupId);
    }

    /** Up to end permissions of the module from index start (the client passes a page size). */
    public List<USMSPermission> getPermissionRange(String moduleId, int start, int end) throws HttpRPCException {
        return OrgRPCServiceImpl.page(getPermissionsByModule(moduleId), start, end);
    }

    public int getPermissionCount() throws HttpRPCException {
        return permissions.size();
    }

    /** The client makes the id; the type is "user_create" unless given. */
    public USMSPermissionGroup addPermissionGroup(USMSPermissionGroup groupPms) throws HttpRPCException {
        USMSModule m = modules().requireModule(groupPms.getModuleId());
        checkGroupName(m.getId(), groupPms.getName(), null);
        Date now = new Date();
        if (groupPms.getId() == null || groups.containsKey(groupPms.getId())) {
            groupPms.setId(UUID.randomUUID().toString());
        }
        if (groupPms.getGroupType() == null) {
            groupPms.setGroupType(GROUP_TYPE_USER);
        }
        groupPms.setModuleId(m.getId());
        groupPms.setCreateTime(now);
        groupPms.setLastModifyTime(now);
        groups.put(groupPms.getId(), groupPms);
        return groupPms;
    }

    /** Takes name and description. */
    public USMSPermissionGroup updatePermissionGroup(USMSPermissionGroup groupPms) throws HttpRPCException {
        USMSPermissionGroup g = requireGroup(groupPms.getId());
        checkGroupName(g.getModuleId(), groupPms.getName(), g);
        g.setName(groupPms.getName());
        g.setDescription(groupPms.getDescription());
        g.setLastModifyTime(new Date());
        return g;
    }

    /**
     * With cascade the group's permissions are deleted too (and taken out of the roles);
     * without it they move to the module's "sys_default" group, which itself cannot be deleted.
     */
    public void deletePermissionGroup(USMSPermissionGroup groupPms, boolean cascade) throws HttpRPCException {
        USMSPermissionGroup g = requireGroup(groupPms.getId());
        if (GROUP_TYPE_DEFAULT.equals(g.getGroupType())) {
            throw OrgRPCServiceImpl.error(ErrCode.ILLEGAL_ARGUMENT);
        }
        List<USMSPermission> members = getPermissionsOfGroup(g.getId());
        if (cascade) {
            deletePermission(members);
        } else {
            USMSPermissionGroup def = getDefaultGroup(g.getModuleId());
            for (USMSPermission p : members) {
                p.setPgroupId(def.getId());
            }
        }
        groups.remove(g.getId());
    }

    public List<USMSPermissionGroup> getPermissionGroupsByModule(String moduleId) throws HttpRPCException {
        USMSModule m = modules().findModule(moduleId);
        return m == null ? new ArrayList<USMSPermissionGroup>() : getGroupsOfModule(m.getId());
    }

    /**
     * Sets each row's result bits: IMPORT_PID_EXISTS when the pid is in the module or in an
     * earlier row, IMPORT_NAME_EXISTS likewise for the name. Maps each group name of the rows to
     * the module's group of that name, or to a new "user_create" group (counted in
     * toAddPgroupCount). A module not on the server yet (the add wizard) counts as empty.
     */
    public PermissionImportValidateResult validatePermissionImport(List<PermissionImportValidateWrapper> validateData)
            throws HttpRPCException {
        Map<String, USMSPermissionGroup> byName = new LinkedHashMap<String, USMSPermissionGroup>();
        List<String> pids = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        int toAdd = 0;
        String moduleUid = validateData.isEmpty() ? null : validateData.get(0).getModuleId();
        USMSModule m = modules().findModule(moduleUid);
        if (m != null) {
            moduleUid = m.getId();
            for (USMSPermission p : getPermissionsOfModule(m.getId())) {
                pids.add(p.getPid());
                names.add(p.getName());
            }
        }
        for (PermissionImportValidateWrapper w : validateData) {
            int result = 0;
            if (pids.contains(w.getPid())) {
                result |= IMPORT_PID_EXISTS;
            }
            if (names.contains(w.getPname())) {
                result |= IMPORT_NAME_EXISTS;
            }
            w.setResult(result);
            pids.add(w.getPid());
            names.add(w.getPname());
            if (!byName.containsKey(w.getPgourpName())) {
                USMSPermissionGroup g = groupByName(moduleUid, w.getPgourpName());
                if (g == null) {
                    Date now = new Date();
                    g = new USMSPermissionGroup();
                    g.setId(UUID.randomUUID().toString());
                    g.setName(w.getPgourpName());
                    g.setGroupType(GROUP_TYPE_USER);
                    g.setModuleId(moduleUid);
                    g.setCreateTime(now);
                    g.setLastModifyTime(now);
                    toAdd++;
                }
                byName.put(w.getPgourpName(), g);
            }
        }
        PermissionImportValidateResult r = new PermissionImportValidateResult();
        r.setValidateWrappers(validateData);
        r.setNameKeyPgroupMap(byName);
        r.setToAddPgroupCount(toAdd);
        return r;
    }

    /**
     * Adds the groups not yet stored (by id) and the permissions, all or nothing, with the same
     * rules as addPermissionGroup and addPermission.
     */
    public void importPermission(List<USMSPermissionGroup> pGroups, List<USMSPermission> pms) throws HttpRPCException {
        List<USMSPermissionGroup> newGroups = new ArrayList<USMSPermissionGroup>();
        Map<String, USMSModule> groupModule = new LinkedHashMap<String, USMSModule>();
        for (USMSPermissionGroup g : pGroups) {
            USMSModule m = modules().requireModule(g.getModuleId());
            if (g.getId() == null) {
                g.setId(UUID.randomUUID().toString());
            }
            groupModule.put(g.getId(), m);
            if (groups.containsKey(g.getId())) {
                continue;
            }
            checkGroupName(m.getId(), g.getName(), null);
            for (USMSPermissionGroup other : newGroups) {
                if (other.getModuleId().equals(m.getId()) && same(other.getName(), g.getName())) {
                    throw OrgRPCServiceImpl.error(ErrCode.PGROUP_NAME_ALREADY_EXIST);
                }
            }
            g.setModuleId(m.getId());
            newGroups.add(g);
        }
        List<USMSPermission> added = new ArrayList<USMSPermission>();
        for (USMSPermission p : pms) {
            USMSModule m = modules().requireModule(p.getModuleUid() != null ? p.getModuleUid() : p.getModuleId());
            if (p.getPgroupId() != null && !groupModule.containsKey(p.getPgroupId())) {
                groupIn(m, p.getPgroupId());
            }
            checkUnique(m, p, null, added);
            p.setModuleUid(m.getId());
            p.setModuleId(m.getMid());
            added.add(p);
        }
        Date now = new Date();
        for (USMSPermissionGroup g : newGroups) {
            if (g.getGroupType() == null) {
                g.setGroupType(GROUP_TYPE_USER);
            }
            g.setCreateTime(now);
            g.setLastModifyTime(now);
            groups.put(g.getId(), g);
        }
        for (USMSPermission p : added) {
            if (p.getId() == null || permissions.containsKey(p.getId())) {
                p.setId(UUID.randomUUID().toString());
            }
            if (p.getPgroupId() == null) {
                p.setPgroupId(getDefaultGroup(p.getModuleUid()).getId());
            }
            p.setCreateTime(now);
            permissions.put(p.getId(), p);
        }
    }

    /* ------------------------------------------ helpers ------------------------------------------ */

    private ModuleRPCServiceImpl modules() {
        return context.service(ModuleRPCServiceImpl.class);
    }

    private USMSPermission requirePermission(String id) throws HttpRPCException {
        USMSPermission p = findPermission(id);
        if (p == null) {
            throw OrgRPCServiceImpl.error(ErrCode.NO_SUCH_RECORD);
        }
        return p;
    }

    private USMSPermissionGroup requireGroup(String id) throws HttpRPCException {
        USMSPermissionGroup g = findGroup(id);
        if (g == null) {
            throw OrgRPCServiceImpl.error(ErrCode.NO_SUCH_RECORD);
        }
        return g;
    }

    /** The group with this id in the module, the module's "sys_default" group for null. */
    private USMSPermissionGroup groupIn(USMSModule m, String groupId) throws HttpRPCException {
        if (groupId == null) {
            return getDefaultGroup(m.getId());
        }
        USMSPermissionGroup g = findGroup(groupId);
        if (g == null || !g.getModuleId().equals(m.getId())) {
            throw OrgRPCServiceImpl.error(ErrCode.NO_SUCH_RECORD);
        }
        return g;
    }

    private USMSPermissionGroup groupByName(String moduleUid, String name) {
        for (USMSPermissionGroup g : groups.values()) {
            if (g.getModuleId().equals(moduleUid) && same(g.getName(), name)) {
                return g;
            }
        }
        return null;
    }

    private void checkGroupName(String moduleUid, String name, USMSPermissionGroup self) throws HttpRPCException {
        USMSPermissionGroup g = groupByName(moduleUid, name);
        if (g != null && g != self) {
            throw OrgRPCServiceImpl.error(ErrCode.PGROUP_NAME_ALREADY_EXIST);
        }
    }

    /** Pid and name unique in the module, apart from self and counting the pending ones. */
    private void checkUnique(USMSModule m, USMSPermission p, USMSPermission self, List<USMSPermission> pending)
            throws HttpRPCException {
        List<USMSPermission> others = getPermissionsOfModule(m.getId());
        if (pending != null) {
            for (USMSPermission q : pending) {
                if (q.getModuleUid().equals(m.getId())) {
                    others.add(q);
                }
            }
        }
        for (USMSPermission o : others) {
            if (o != self && same(o.getPid(), p.getPid())) {
                throw OrgRPCServiceImpl.error(ErrCode.PERMISSION_PID_ALREADY_EXIST);
            }
        }
        for (USMSPermission o : others) {
            if (o != self && same(o.getName(), p.getName())) {
                throw OrgRPCServiceImpl.error(ErrCode.PERMISSION_NAME_ALREDY_EXIST);
            }
        }
    }

    static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
