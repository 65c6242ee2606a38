/*
 * Forwards permission-object operations to a PObjectRPCService proxy built once in the constructor
 * from ServiceConfig's server URL: add, delete and update, listing by module, import validation,
 * and import of a list. Only add, delete and update catch HttpRPCException to log it at SEVERE
 * before rethrowing; the listing, validation and import methods let it propagate without a log
 * entry.
 */
package com.mitavio.usm.client.service.sync;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.common.PObjectImportValidateResult;
import com.mitavio.usm.common.PObjectImportValidateWrapper;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.service.rpc.PObjectRPCService;

import java.net.MalformedURLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PObjectService {

    private PObjectRPCService ps = null;

    public PObjectService() throws MalformedURLException {
        ps = (PObjectRPCService) HttpRPC.getService(PObjectRPCService.class, ServiceConfig.getUsmsServerURL());
    }

    public USMSPermissionObject addPObject(USMSPermissionObject pobject) throws HttpRPCException {
        try {
            return ps.addPObject(pobject);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PObjectService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    public void deletePObject(USMSPermissionObject pobject) throws HttpRPCException {
        try {
            ps.deletePObject(pobject);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PObjectService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    public USMSPermissionObject updatePObject(USMSPermissionObject pobject) throws HttpRPCException {
        try {
            return ps.updatePObject(pobject);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PObjectService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * There is no try block here, so a failure reaches the caller without being logged, unlike the
     * three methods above.
     */
    public List<USMSPermissionObject> getPObjectList(String moduleId) throws HttpRPCException {
        return ps.getPObjectList(moduleId);
    }

    public PObjectImportValidateResult validatePObjectImport(List<PObjectImportValidateWrapper> wrappers) throws HttpRPCException {
        return ps.validatePObjectImport(wrappers);
    }

    /**
     * The wrapper name importPObjectList maps to the proxy's importPObject; validatePObjectImport
     * is a separate call, and this class keeps no state linking the two.
     */
    public void importPObjectList(List<USMSPermissionObject> pos) throws HttpRPCException {
        ps.importPObject(pos);
    }
}
