/*
 * Stand-in server (replaces the real USMS server, which is not available): the module API's
 * permission calls. They work on the permission groups and permissions of the logged-in module
 * only, kept by the client's PermissionRPCServiceImpl; another module's records give
 * AuthException.
 */
package com.mitavio.usm.webapp.service.app.rpcimpl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.usm.module.api.rpc.USMSModulePermissionRPCService;
import com.mitavio.usm.webapp.ServerContext;
import com.mitavio.usm.webapp.service.impl.PermissionRPCServiceImpl;

import java.util.List;

import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.error;

public class USMSPermissionRPCServiceImpl4Module implements USMSModulePermissionRPCService {

    private final ServerContext context;

    public USMSPermissionRPCServiceImpl4Module(ServerContext context) {
        this.context = context;
    }

    /** Adds it to the module (to the module's default group when it names none). */
    public USMSPermission addPermission(USMSPermission rpcModel) throws AuthException, HttpRPCException {
        USMSModule m = module();
        rpcModel.setModuleUid(m.getId());
        rpcModel.setModuleId(m.getMid());
        return permissions().addPermission(rpcModel);
    }

    /** Unknown ones are skipped, as by the client's delete. */
    public void deletePermission(List<USMSPermission> permissions) throws AuthException, HttpRPCException {
        USMSModule m = module();
        for (USMSPermission p : permissions) {
            if (permissions().findPermission(p.getId()) != null) {
                ownPermission(m, p.getId());
            }
        }
        permissions().deletePermission(permissions);
    }

    public void safeDeletePermission(List<USMSPermission> deleteList) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public USMSPermission updatePermission(USMSPermission rpcModel) throws AuthException, HttpRPCException {
        ownPermission(module(), rpcModel.getId());
        return permissions().updatePermission(rpcModel);
    }

    public List<USMSPermission> getPermissions() throws AuthException, HttpRPCException {
        return permissions().getPermissionsOfModule(module().getId());
    }

    /** The module's permission with this pid, or null. */
    public USMSPermission getPermissionByPId(String permissionId) throws AuthException, HttpRPCException {
        return permissions().findPermissionByPid(module().getId(), permissionId);
    }

    public List<USMSPermission> getPermissionsByPGroup(String PGroupId) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public List<USMSPermission> getPermissionRange(int start, int end) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public USMSPermissionGroup addPermissionGroup(USMSPermissionGroup rpcModel) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public USMSPermissionGroup updatePermissionGroup(USMSPermissionGroup rpcModel) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public void deletePermissionGroup(USMSPermissionGroup group, boolean isDeepDel) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public void safeDeletePermissionGroup(USMSPermissionGroup pGroup, boolean isDeep) throws AuthException, HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public List<USMSPermissionGroup> getPermissionGroups() throws AuthException, HttpRPCException {
        return permissions().getGroupsOfModule(module().getId());
    }

    /**
     * The stored permission a module sends (by id, else by pid in the module), for the user and
     * object services; it must belong to the module.
     */
    USMSPermission resolve(USMSModule m, USMSPermission p) throws AuthException, HttpRPCException {
        if (p != null && p.getId() != null && permissions().findPermission(p.getId()) != null) {
            return ownPermission(m, p.getId());
        }
        USMSPermission stored = p == null ? null : permissions().findPermissionByPid(m.getId(), p.getPid());
        if (stored == null) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        return stored;
    }

    /** The stored permission, which must belong to the module. */
    private USMSPermission ownPermission(USMSModule m, String id) throws AuthException, HttpRPCException {
        USMSPermission p = permissions().findPermission(id);
        if (p == null) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        if (!m.getId().equals(p.getModuleUid())) {
            throw new AuthException("权限不属于当前模块");
        }
        return p;
    }

    private USMSModule module() throws AuthException {
        return context.service(ModuleLoginRPCServiceImpl.class).currentModule();
    }

    private PermissionRPCServiceImpl permissions() {
        return context.service(PermissionRPCServiceImpl.class);
    }
}
