/*
 * Stand-in server (replaces the real USMS server, which is not available): the modules and their
 * access settings, kept in memory. At start it holds the USMS system module (mid "usms", with the
 * permissions the client gates its screens by) and one module per module.<mid>.password setting.
 * Every module has a "sys_default" permission group and, in the system module, a permission
 * object of type USMSModule that the "auth" permission can be limited to (orgs and views get
 * theirs here too when present at start, else from their own services).
 */
package com.mitavio.usm.webapp.service.impl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.ModuleConst;
import com.mitavio.usm.common.PObjectConst;
import com.mitavio.usm.common.PermissionConst;
import com.mitavio.usm.common.USMSModuleWrapper;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSModuleAccessConfig;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.service.rpc.ModuleRPCService;
import com.mitavio.usm.webapp.ServerContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.error;

public class ModuleRPCServiceImpl implements ModuleRPCService {

    /** Permissions of the system module: pid and name. */
    private static final String[][] SYSTEM_PERMISSIONS = {
        {PermissionConst.VIEW_TREE, "浏览树"},
        {PermissionConst.VIEW_MUTIP_VIEW, "查看视图树"},
        {PermissionConst.VIEW_ORG, "浏览机构"},
        {PermissionConst.MGMT_ORG, "管理组织机构"},
        {PermissionConst.AUTH, "授权"},
    };

    private final ServerContext context;
    /** Modules by id, in the order they were added. */
    private final Map<String, USMSModule> modules = new LinkedHashMap<String, USMSModule>();

    /**
     * Seeds the system module and the modules of the settings. Only the other services' store
     * methods are used here, because they must not look this service up while it is being made.
     */
    public ModuleRPCServiceImpl(ServerContext context) throws HttpRPCException {
        this.context = context;
        PermissionRPCServiceImpl permissions = context.service(PermissionRPCServiceImpl.class);
        PObjectRPCServiceImpl pobjects = context.service(PObjectRPCServiceImpl.class);

        USMSModule sys = newModule(ModuleConst.MODULE_MID, ModuleConst.MODULE_NAME);
        sys.getAccessConfig().setStatus(USMSModuleAccessConfig.MODULE_ACCESS_STATUS_DISABLED);
        for (Map.Entry<String, String> e : context.getData().getModulePasswords().entrySet()) {
            USMSModule m = e.getKey().equals(sys.getMid()) ? sys
                    : newModule(e.getKey(), e.getKey());
            m.getAccessConfig().setAuthType(USMSModuleAccessConfig.MODULE_ACCESS_AUTH_TYPE_PASSWORD);
            m.getAccessConfig().setPassword(e.getValue());
            m.getAccessConfig().setStatus(USMSModuleAccessConfig.MODULE_ACCESS_STATUS_ENABLED);
        }
        Date now = new Date();
        for (USMSModule m : modules.values()) {
            permissions.storeGroup(PermissionRPCServiceImpl.defaultGroup(m));
            pobjects.storeObject(systemObject(sys, USMSModule.class.getSimpleName(),
                    PObjectConst.POBJCET_NAME_MODULE, m.getId(), m.getName()));
        }
        USMSPermissionGroup sysGroup = permissions.getDefaultGroup(sys.getId());
        for (String[] sp : SYSTEM_PERMISSIONS) {
            USMSPermission p = new USMSPermission();
            p.setId(UUID.randomUUID().toString());
            p.setPid(sp[0]);
            p.setName(sp[1]);
            p.setPriority(5);
            p.setPgroupId(sysGroup.getId());
            p.setModuleUid(sys.getId());
            p.setModuleId(sys.getMid());
            p.setCreateTime(now);
            permissions.storePermission(p);
        }
        for (USMSOrganization org : context.getData().getOrgs().values()) {
            pobjects.storeObject(systemObject(sys, USMSOrganization.class.getSimpleName(),
                    PObjectConst.POBJCET_NAME_ORG, org.getId(), org.getName()));
        }
        for (USMSOrgMutiPView view : context.service(MutiPViewRPCServiceImpl.class).getMutiPViews()) {
            pobjects.storeObject(systemObject(sys, USMSOrgMutiPView.class.getSimpleName(),
                    PObjectConst.POBJCET_NAME_MUTIP_VIEW, view.getId(), view.getName()));
        }
    }

    private USMSModule newModule(String mid, String name) {
        Date now = new Date();
        USMSModule m = new USMSModule();
        m.setId(UUID.randomUUID().toString());
        m.setMid(mid);
        m.setName(name);
        m.setAccessConfig(newAccessConfig());
        m.setCreateTime(now);
        modules.put(m.getId(), m);
        return m;
    }

    /** HTTP RPC access without password, enabled. */
    private static USMSModuleAccessConfig newAccessConfig() {
        USMSModuleAccessConfig ac = new USMSModuleAccessConfig();
        ac.setAuthInterfaceType(USMSModuleAccessConfig.MODULE_ACCESS_AUTH_INTERFACE_TYPE_HTTPRPC);
        ac.setAuthType(USMSModuleAccessConfig.MODULE_ACCESS_AUTH_TYPE_NOAUTH);
        ac.setStatus(USMSModuleAccessConfig.MODULE_ACCESS_STATUS_ENABLED);
        return ac;
    }

    /** A permission object of the system module standing for a module, an org or a view. */
    static USMSPermissionObject systemObject(USMSModule sys, String referenceType, String referenceTypeName,
            String referenceId, String name) {
        USMSPermissionObject po = new USMSPermissionObject();
        po.setUuid(UUID.randomUUID().toString());
        po.setName(name);
        po.setReferenceType(referenceType);
        po.setReferenceTypeName(referenceTypeName);
        po.setReferenceId(referenceId);
        po.setModuleUid(sys.getId());
        po.setModuleId(sys.getMid());
        po.setCreateTime(new Date());
        return po;
    }

    /* ------------------------------ lookups for the other services ------------------------------ */

    /** The module with this id (uuid), or null. */
    private USMSModule findModuleById(String id) {
        return id == null ? null : modules.get(id);
    }

    /** The module with this mid, or null. */
    public USMSModule findModuleByMid(String mid) {
        if (mid == null) {
            return null;
        }
        for (USMSModule m : modules.values()) {
            if (mid.equals(m.getMid())) {
                return m;
            }
        }
        return null;
    }

    /** The module with this id, else the one with this mid, or null. */
    public USMSModule findModule(String idOrMid) {
        USMSModule m = findModuleById(idOrMid);
        return m != null ? m : findModuleByMid(idOrMid);
    }

    /** The module with this id or mid, else MODULE_NOT_EXIST. */
    USMSModule requireModule(String idOrMid) throws HttpRPCException {
        USMSModule m = findModule(idOrMid);
        if (m == null) {
            throw error(ErrCode.MODULE_NOT_EXIST);
        }
        return m;
    }

    /** The USMS system module (mid "usms"), or null once it has been deleted. */
    USMSModule getSystemModule() {
        return findModuleByMid(ModuleConst.MODULE_MID);
    }

    /* ------------------------------------- ModuleRPCService ------------------------------------- */

    public USMSModule addModule(USMSModule module) throws HttpRPCException {
        checkUnique(module);
        USMSModule m = store(module);
        permissions().storeGroup(PermissionRPCServiceImpl.defaultGroup(m));
        return m;
    }

    public void delModule(USMSModule module) throws HttpRPCException {
        USMSModule m = modules.remove(module.getId());
        if (m == null) {
            throw error(ErrCode.MODULE_NOT_EXIST);
        }
        roles().removeModule(m.getId());
        permissions().removeModule(m.getId());
        pobjects().removeModule(m.getId());
        pobjects().removeSystemObject(USMSModule.class.getSimpleName(), m.getId());
    }

    /**
     * Takes name, mid, description and the access settings; the access counters stay the
     * server's. A new mid is carried into the module's permissions, roles and objects.
     */
    public USMSModule updateModule(USMSModule module) throws HttpRPCException {
        USMSModule m = findModuleById(module.getId());
        if (m == null) {
            throw error(ErrCode.MODULE_NOT_EXIST);
        }
        checkUnique(module);
        boolean midChanged = module.getMid() != null && !module.getMid().equals(m.getMid());
        m.setName(module.getName());
        if (module.getMid() != null) {
            m.setMid(module.getMid());
        }
        m.setDescription(module.getDescription());
        USMSModuleAccessConfig in = module.getAccessConfig();
        if (in != null) {
            USMSModuleAccessConfig ac = m.getAccessConfig();
            ac.setAuthInterfaceType(in.getAuthInterfaceType());
            ac.setAuthType(in.getAuthType());
            ac.setPassword(in.getPassword());
            ac.setCert(in.getCert());
            ac.setStatus(in.getStatus());
            ac.setInterval(in.getInterval());
        }
        if (midChanged) {
            permissions().moduleMidChanged(m);
            roles().moduleMidChanged(m);
            pobjects().moduleMidChanged(m);
        }
        pobjects().putSystemObject(USMSModule.class.getSimpleName(), PObjectConst.POBJCET_NAME_MODULE,
                m.getId(), m.getName());
        return m;
    }

    public List<USMSModule> getAllModuleList() throws HttpRPCException {
        return new ArrayList<USMSModule>(modules.values());
    }

    /** By id, else by mid; null when there is none. */
    public USMSModule getModuleById(String id) throws HttpRPCException {
        return findModule(id);
    }

    /**
     * Adds the module with its groups, permissions (keyed by group id) and roles, all or nothing.
     * Ids missing on the client are made here; a wrapper without a "sys_default" group gets one.
     * Role permissions are matched to the added ones by id, else by pid.
     */
    public USMSModuleWrapper addModuleWrapper(USMSModuleWrapper moduleWrapper) throws HttpRPCException {
        USMSModule module = moduleWrapper.getModule();
        checkUnique(module);
        List<USMSPermissionGroup> groups = moduleWrapper.getPgroup() == null
                ? new ArrayList<USMSPermissionGroup>() : moduleWrapper.getPgroup();
        List<USMSPermission> perms = new ArrayList<USMSPermission>();
        List<String> groupNames = new ArrayList<String>();
        boolean hasDefault = false;
        for (USMSPermissionGroup g : groups) {
            if (groupNames.contains(g.getName())) {
                throw error(ErrCode.PGROUP_NAME_ALREADY_EXIST);
            }
            groupNames.add(g.getName());
            hasDefault |= PermissionRPCServiceImpl.GROUP_TYPE_DEFAULT.equals(g.getGroupType());
            List<USMSPermission> inGroup = moduleWrapper.getPermissionMap() == null ? null
                    : moduleWrapper.getPermissionMap().get(g.getId());
            if (g.getId() == null) {
                g.setId(UUID.randomUUID().toString());
            }
            if (g.getGroupType() == null) {
                g.setGroupType(PermissionRPCServiceImpl.GROUP_TYPE_USER);
            }
            if (inGroup != null) {
                for (USMSPermission p : inGroup) {
                    p.setPgroupId(g.getId());
                    perms.add(p);
                }
            }
        }
        List<String> pids = new ArrayList<String>();
        List<String> pnames = new ArrayList<String>();
        for (USMSPermission p : perms) {
            if (pids.contains(p.getPid())) {
                throw error(ErrCode.PERMISSION_PID_ALREADY_EXIST);
            }
            if (pnames.contains(p.getName())) {
                throw error(ErrCode.PERMISSION_NAME_ALREDY_EXIST);
            }
            pids.add(p.getPid());
            pnames.add(p.getName());
        }
        List<USMSRole> roleList = moduleWrapper.getRoleList() == null
                ? new ArrayList<USMSRole>() : moduleWrapper.getRoleList();
        List<String> rids = new ArrayList<String>();
        List<String> rnames = new ArrayList<String>();
        for (USMSRole r : roleList) {
            if (rids.contains(r.getRid())) {
                throw error(ErrCode.ROLE_RID_ALREADY_EXIST);
            }
            if (rnames.contains(r.getName())) {
                throw error(ErrCode.ROLE_NAME_ALREADY_EXIST);
            }
            rids.add(r.getRid());
            rnames.add(r.getName());
        }

        USMSModule m = store(module);
        Date now = new Date();
        PermissionRPCServiceImpl ps = permissions();
        if (!hasDefault) {
            ps.storeGroup(PermissionRPCServiceImpl.defaultGroup(m));
        }
        for (USMSPermissionGroup g : groups) {
            g.setModuleId(m.getId());
            g.setCreateTime(now);
            g.setLastModifyTime(now);
            ps.storeGroup(g);
        }
        for (USMSPermission p : perms) {
            if (p.getId() == null) {
                p.setId(UUID.randomUUID().toString());
            }
            p.setModuleUid(m.getId());
            p.setModuleId(m.getMid());
            p.setCreateTime(now);
            ps.storePermission(p);
        }
        RoleRPCServiceImpl rs = roles();
        for (USMSRole r : roleList) {
            r.setModuleUUID(m.getId());
            rs.addRole(r);
        }
        return wrapperOf(m);
    }

    public List<USMSModuleWrapper> getAllModuleWrappers() throws HttpRPCException {
        List<USMSModuleWrapper> result = new ArrayList<USMSModuleWrapper>();
        for (USMSModule m : modules.values()) {
            result.add(wrapperOf(m));
        }
        return result;
    }

    /* ------------------------------------------ helpers ------------------------------------------ */

    private USMSModuleWrapper wrapperOf(USMSModule m) {
        USMSModuleWrapper w = new USMSModuleWrapper();
        w.setModule(m);
        List<USMSPermissionGroup> groups = permissions().getGroupsOfModule(m.getId());
        w.setPgroup(groups);
        Map<String, List<USMSPermission>> map = new LinkedHashMap<String, List<USMSPermission>>();
        for (USMSPermissionGroup g : groups) {
            map.put(g.getId(), permissions().getPermissionsOfGroup(g.getId()));
        }
        w.setPermissionMap(map);
        w.setRoleList(roles().getRolesOfModule(m.getId()));
        return w;
    }

    /** Name is unique, and mid unique ignoring case (as the wizard checks it), among the other modules. */
    private void checkUnique(USMSModule module) throws HttpRPCException {
        for (USMSModule m : modules.values()) {
            if (m.getId().equals(module.getId())) {
                continue;
            }
            if (m.getName() != null && m.getName().equals(module.getName())) {
                throw error(ErrCode.MODULE_NAME_ALREADY_EXIST);
            }
            if (m.getMid() != null && m.getMid().equalsIgnoreCase(module.getMid())) {
                throw error(ErrCode.MODULE_MID_ALREADY_EXIST);
            }
        }
    }

    /** Stores a new module, with its object in the system module. */
    private USMSModule store(USMSModule module) {
        Date now = new Date();
        if (module.getId() == null) {
            module.setId(UUID.randomUUID().toString());
        }
        if (module.getAccessConfig() == null) {
            module.setAccessConfig(newAccessConfig());
        }
        module.setCreateTime(now);
        modules.put(module.getId(), module);
        pobjects().putSystemObject(USMSModule.class.getSimpleName(), PObjectConst.POBJCET_NAME_MODULE,
                module.getId(), module.getName());
        return module;
    }

    private PermissionRPCServiceImpl permissions() {
        return context.service(PermissionRPCServiceImpl.class);
    }

    private RoleRPCServiceImpl roles() {
        return context.service(RoleRPCServiceImpl.class);
    }

    private PObjectRPCServiceImpl pobjects() {
        return context.service(PObjectRPCServiceImpl.class);
    }
}
