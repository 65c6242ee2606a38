/*
 * Stand-in server (replaces the real USMS server, which is not available): the permission
 * objects of the modules, kept in memory. The USMS system module holds one object per module,
 * per organisation and per org view (reference types USMSModule, USMSOrganization,
 * USMSOrgMutiPView, reference id = their id), which its permissions can be limited to.
 */
package com.mitavio.usm.webapp.service.impl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.PObjectImportValidateResult;
import com.mitavio.usm.common.PObjectImportValidateWrapper;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.service.rpc.PObjectRPCService;
import com.mitavio.usm.webapp.ServerContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PObjectRPCServiceImpl implements PObjectRPCService {

    /** The module id with which the authorisation screen asks for the objects of all modules. */
    private static final String ALL_MODULES = "all";
    /** Validation result bit: an object with this reference type and id is in the module or an earlier row. */
    private static final int IMPORT_REFERENCE_EXISTS = 0x01;

    private final ServerContext context;
    /** Objects by uuid, in the order they were added. */
    private final Map<String, USMSPermissionObject> objects = new LinkedHashMap<String, USMSPermissionObject>();

    public PObjectRPCServiceImpl(ServerContext context) {
        this.context = context;
    }

    /* ----------------------- store and lookups for the other services ----------------------- */

    void storeObject(USMSPermissionObject po) {
        objects.put(po.getUuid(), po);
    }

    /** The object with this uuid, or null (e.g. once deleted). */
    public USMSPermissionObject findPObject(String uuid) {
        return uuid == null ? null : objects.get(uuid);
    }

    /** The object of the module (uuid) with this reference type and id, or null. */
    public USMSPermissionObject findPObjectByReference(String moduleUid, String referenceType, String referenceId) {
        for (USMSPermissionObject po : objects.values()) {
            if (po.getModuleUid().equals(moduleUid) && PermissionRPCServiceImpl.same(po.getReferenceType(), referenceType)
                    && PermissionRPCServiceImpl.same(po.getReferenceId(), referenceId)) {
                return po;
            }
        }
        return null;
    }

    private List<USMSPermissionObject> getPObjectsOfModule(String moduleUid) {
        List<USMSPermissionObject> result = new ArrayList<USMSPermissionObject>();
        for (USMSPermissionObject po : objects.values()) {
            if (po.getModuleUid().equals(moduleUid)) {
                result.add(po);
            }
        }
        return result;
    }

    /** Adds or renames the system module's object for this reference; no-op without the system module. */
    void putSystemObject(String referenceType, String referenceTypeName, String referenceId, String name) {
        USMSModule sys = modules().getSystemModule();
        if (sys == null) {
            return;
        }
        USMSPermissionObject po = findPObjectByReference(sys.getId(), referenceType, referenceId);
        if (po == null) {
            storeObject(ModuleRPCServiceImpl.systemObject(sys, referenceType, referenceTypeName, referenceId, name));
        } else {
            po.setName(name);
        }
    }

    /** Removes the system module's object for this reference. */
    void removeSystemObject(String referenceType, String referenceId) {
        USMSModule sys = modules().getSystemModule();
        USMSPermissionObject po = sys == null ? null : findPObjectByReference(sys.getId(), referenceType, referenceId);
        if (po != null) {
            objects.remove(po.getUuid());
        }
    }

    void removeModule(String moduleUid) {
        for (Iterator<USMSPermissionObject> it = objects.values().iterator(); it.hasNext();) {
            if (it.next().getModuleUid().equals(moduleUid)) {
                it.remove();
            }
        }
    }

    void moduleMidChanged(USMSModule module) {
        for (USMSPermissionObject po : objects.values()) {
            if (po.getModuleUid().equals(module.getId())) {
                po.setModuleId(module.getMid());
            }
        }
    }

    /* ------------------------------------ PObjectRPCService ------------------------------------ */

    /** The module is found by moduleUid, else moduleId. */
    public USMSPermissionObject addPObject(USMSPermissionObject pObject) throws HttpRPCException {
        USMSModule m = moduleOf(pObject.getModuleUid(), pObject.getModuleId());
        return store(m, pObject);
    }

    /** Takes name and the reference type, type name and id. */
    public USMSPermissionObject updatePObject(USMSPermissionObject pObject) throws HttpRPCException {
        USMSPermissionObject po = requirePObject(pObject.getUuid());
        po.setName(pObject.getName());
        po.setReferenceType(pObject.getReferenceType());
        po.setReferenceTypeName(pObject.getReferenceTypeName());
        po.setReferenceId(pObject.getReferenceId());
        return po;
    }

    public void deletePObject(USMSPermissionObject pObject) throws HttpRPCException {
        requirePObject(pObject.getUuid());
        objects.remove(pObject.getUuid());
    }

    /** The module's objects (by id or mid); "all" gives the objects of every module. */
    public List<USMSPermissionObject> getPObjectList(String moduleId) throws HttpRPCException {
        if (ALL_MODULES.equals(moduleId)) {
            return new ArrayList<USMSPermissionObject>(objects.values());
        }
        USMSModule m = modules().findModule(moduleId);
        return m == null ? new ArrayList<USMSPermissionObject>() : getPObjectsOfModule(m.getId());
    }

    public List<USMSPermissionObject> getPObjectRangeList(String moduleId, int start, int end) throws HttpRPCException {
        throw OrgRPCServiceImpl.error(ErrCode.SERVICE_NOT_EXIST);
    }

    public int getPObjectCount() throws HttpRPCException {
        throw OrgRPCServiceImpl.error(ErrCode.SERVICE_NOT_EXIST);
    }

    /**
     * Sets each row's result to IMPORT_REFERENCE_EXISTS when its module (by moduleUid, else
     * moduleId) already has an object of that reference type and id, or an earlier row has; else 0.
     */
    public PObjectImportValidateResult validatePObjectImport(List<PObjectImportValidateWrapper> valiateData)
            throws HttpRPCException {
        List<String> seen = new ArrayList<String>();
        for (PObjectImportValidateWrapper w : valiateData) {
            USMSModule m = modules().findModule(w.getModuleUid() != null ? w.getModuleUid() : w.getModuleId());
            String key = (m == null ? w.getModuleUid() : m.getId()) + "\n" + w.getReferenceType() + "\n" + w.getReferenceId();
            boolean exists = seen.contains(key)
                    || (m != null && findPObjectByReference(m.getId(), w.getReferenceType(), w.getReferenceId()) != null);
            w.setResult(exists ? IMPORT_REFERENCE_EXISTS : 0);
            seen.add(key);
        }
        PObjectImportValidateResult r = new PObjectImportValidateResult();
        r.setValidateWrappers(valiateData);
        return r;
    }

    /** Adds them all, as addPObject does, or none when a module is unknown. */
    public void importPObject(List<USMSPermissionObject> pobjList) throws HttpRPCException {
        List<USMSModule> mods = new ArrayList<USMSModule>();
        for (USMSPermissionObject po : pobjList) {
            mods.add(moduleOf(po.getModuleUid(), po.getModuleId()));
        }
        for (int i = 0; i < pobjList.size(); i++) {
            store(mods.get(i), pobjList.get(i));
        }
    }

    /* ------------------------------------------ helpers ------------------------------------------ */

    private ModuleRPCServiceImpl modules() {
        return context.service(ModuleRPCServiceImpl.class);
    }

    private USMSModule moduleOf(String moduleUid, String moduleId) throws HttpRPCException {
        return modules().requireModule(moduleUid != null ? moduleUid : moduleId);
    }

    private USMSPermissionObject store(USMSModule m, USMSPermissionObject po) {
        if (po.getUuid() == null || objects.containsKey(po.getUuid())) {
            po.setUuid(UUID.randomUUID().toString());
        }
        po.setModuleUid(m.getId());
        po.setModuleId(m.getMid());
        po.setCreateTime(new Date());
        objects.put(po.getUuid(), po);
        return po;
    }

    private USMSPermissionObject requirePObject(String uuid) throws HttpRPCException {
        USMSPermissionObject po = findPObject(uuid);
        if (po == null) {
            throw OrgRPCServiceImpl.error(ErrCode.NO_SUCH_RECORD);
        }
        return po;
    }
}
