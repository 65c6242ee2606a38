/*
 * Stand-in server (replaces the real USMS server, which is not available): the module API's
 * permission object calls. They work on the objects of the logged-in module, kept by the
 * client's PObjectRPCServiceImpl; grants go through the client's UserRPCServiceImpl.
 */
package com.mitavio.usm.webapp.service.app.rpcimpl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.module.api.rpc.USMSPObjectRPCService;
import com.mitavio.usm.webapp.ServerContext;
import com.mitavio.usm.webapp.service.impl.ModuleRPCServiceImpl;
import com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl;
import com.mitavio.usm.webapp.service.impl.PObjectRPCServiceImpl;
import com.mitavio.usm.webapp.service.impl.UserRPCServiceImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class USMSPObjectRPCServiceImpl4Module implements USMSPObjectRPCService {

    private final ServerContext context;

    public USMSPObjectRPCServiceImpl4Module(ServerContext context) {
        this.context = context;
    }

    /** The object of the module (mid or id) with this reference, or null. */
    public USMSPermissionObject getPObjectByModuleAndTypeAndReferenceId(String module, String type, String referenceId)
            throws AuthException, HttpRPCException {
        module();
        USMSModule m = context.service(ModuleRPCServiceImpl.class).findModule(module);
        return m == null ? null : pobjects().findPObjectByReference(m.getId(), type, referenceId);
    }

    /** Adds it to the logged-in module. */
    public USMSPermissionObject addPObject(USMSPermissionObject rpcModel) throws AuthException, HttpRPCException {
        USMSModule m = module();
        rpcModel.setModuleUid(m.getId());
        rpcModel.setModuleId(m.getMid());
        return pobjects().addPObject(rpcModel);
    }

    /**
     * Grants the user (by id, else login name) each permission of the map (by id, else by pid in
     * the module), limited to its objects; objects not stored yet (by uuid, else by reference)
     * are added to the module first. Grants the user already holds get the objects added.
     */
    public void addPObjectAndAuthUserPObject(String moduleId, USMSUser user,
            Map<USMSPermission, List<USMSPermissionObject>> pObjectAndPermissionsMap)
            throws AuthException, HttpRPCException {
        USMSModule m = module();
        if (moduleId != null && context.service(ModuleRPCServiceImpl.class).findModule(moduleId) != m) {
            throw new AuthException("只能操作当前模块");
        }
        USMSPermissionRPCServiceImpl4Module permissions = context.service(USMSPermissionRPCServiceImpl4Module.class);
        Map<USMSPermission, List<USMSPermissionObject>> grants = new LinkedHashMap<USMSPermission, List<USMSPermissionObject>>();
        for (Map.Entry<USMSPermission, List<USMSPermissionObject>> e : pObjectAndPermissionsMap.entrySet()) {
            USMSPermission p = permissions.resolve(m, e.getKey());
            List<USMSPermissionObject> objects = new ArrayList<USMSPermissionObject>();
            if (e.getValue() != null) {
                for (USMSPermissionObject po : e.getValue()) {
                    objects.add(storedOrAdded(m, po));
                }
            }
            grants.put(p, objects);
        }
        context.service(UserRPCServiceImpl.class).authUser(user, new ArrayList<USMSPermission>(grants.keySet()),
                null, grants, null, false);
    }

    public USMSPermissionObject updatePObject(USMSPermissionObject rpcModel) throws AuthException, HttpRPCException {
        own(module(), rpcModel.getUuid());
        return pobjects().updatePObject(rpcModel);
    }

    public void deletePObject(USMSPermissionObject pobj) throws AuthException, HttpRPCException {
        own(module(), pobj.getUuid());
        pobjects().deletePObject(pobj);
    }

    private USMSPermissionObject storedOrAdded(USMSModule m, USMSPermissionObject po) throws AuthException, HttpRPCException {
        USMSPermissionObject stored = pobjects().findPObject(po.getUuid());
        if (stored == null) {
            stored = pobjects().findPObjectByReference(m.getId(), po.getReferenceType(), po.getReferenceId());
        }
        if (stored == null) {
            return addPObject(po);
        }
        own(m, stored.getUuid());
        return stored;
    }

    private void own(USMSModule m, String uuid) throws AuthException, HttpRPCException {
        USMSPermissionObject po = pobjects().findPObject(uuid);
        if (po == null) {
            throw OrgRPCServiceImpl.error(ErrCode.NO_SUCH_RECORD);
        }
        if (!m.getId().equals(po.getModuleUid())) {
            throw new AuthException("权限客体不属于当前模块");
        }
    }

    private USMSModule module() throws AuthException {
        return context.service(ModuleLoginRPCServiceImpl.class).currentModule();
    }

    private PObjectRPCServiceImpl pobjects() {
        return context.service(PObjectRPCServiceImpl.class);
    }
}
