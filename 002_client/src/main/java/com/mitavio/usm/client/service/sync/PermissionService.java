/*
 * Gives client code one object for permissions and permission groups, forwarding each call to a
 * PermissionRPCService proxy obtained once in the constructor from ServiceConfig's server URL. It
 * covers adding, deleting and updating single or batched permissions, reading them by module,
 * group or range, counting them, managing groups, and validating and importing permission lists.
 * Every method wraps its single proxy call in the same pattern: catch HttpRPCException, log it at
 * SEVERE with the exception only, then rethrow it. Apart from the proxy, the class keeps no state
 * between calls.
 */
package com.mitavio.usm.client.service.sync;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.common.PermissionImportValidateResult;
import com.mitavio.usm.common.PermissionImportValidateWrapper;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.usm.service.rpc.PermissionRPCService;

import java.net.MalformedURLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PermissionService {

    /**
     * Assigned only by the constructor; every method below reads it.
     */
    private PermissionRPCService ps = null;

    public PermissionService() throws MalformedURLException {
        ps = (PermissionRPCService) HttpRPC.getService(PermissionRPCService.class, ServiceConfig.getUsmsServerURL());
    }

    public USMSPermission addPermission(USMSPermission permission) throws HttpRPCException {
        // The null start value is never returned: the catch rethrows, so the return runs only
        // after the proxy call succeeds. The same holds for the result locals in the methods that
        // follow.
        USMSPermission result = null;
        try {
            result = ps.addPermission(permission);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PermissionService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * Deletes by list, unlike addPermission and updatePermission, which take one permission; the
     * whole list goes to the proxy in a single call.
     */
    public void deletePermission(List<USMSPermission> permissions) throws HttpRPCException {
        try {
            ps.deletePermission(permissions);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PermissionService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    public USMSPermission updatePermission(USMSPermission permission) throws HttpRPCException {
        USMSPermission result = null;
        try {
            result = ps.updatePermission(permission);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PermissionService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * The batch goes to the proxy as one call, and the list it returns is handed back as received,
     * with no merging against the input.
     */
    public List<USMSPermission> batchUpdatePermission(List<USMSPermission> permissionList) throws HttpRPCException {
        List<USMSPermission> result = null;
        try {
            result = ps.batchUpdatePermission(permissionList);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PermissionService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    public List<USMSPermission> getPermissionsByModule(String moduleId) throws HttpRPCException {
        List<USMSPermission> result = null;
        try {
            result = ps.getPermissionsByModule(moduleId);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PermissionService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    public List<USMSPermission> getPermissionsByPGroup(String pgroupId) throws HttpRPCException {
        List<USMSPermission> result = null;
        try {
            result = ps.getPermissionsByPGroup(pgroupId);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PermissionService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * The names differ here: this wrapper's getPermissionsGroupsByModule calls the proxy's
     * getPermissionGroupsByModule.
     */
    public List<USMSPermissionGroup> getPermissionsGroupsByModule(String module) throws HttpRPCException {
        List<USMSPermissionGroup> result = null;
        try {
            result = ps.getPermissionGroupsByModule(module);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PermissionService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * moduleId, start and size pass through unchanged; nothing here checks for negative or zero
     * paging values.
     */
    public List<USMSPermission> getPermissionRange(String moduleId, int start, int size) throws HttpRPCException {
        List<USMSPermission> result = null;
        try {
            result = ps.getPermissionRange(moduleId, start, size);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PermissionService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    public int getPermissionCount() throws HttpRPCException {
        int result = 0;
        try {
            result = ps.getPermissionCount();
        } catch (HttpRPCException ex) {
            Logger.getLogger(PermissionService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * @param pgroup
     * @return
     */
    public USMSPermissionGroup addPermissionGroup(USMSPermissionGroup pgroup) throws HttpRPCException {
        USMSPermissionGroup result = null;
        try {
            result = ps.addPermissionGroup(pgroup);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PermissionService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * @param pgroup
     * @return
     */
    public USMSPermissionGroup updatePermissionGroup(USMSPermissionGroup pgroup) throws HttpRPCException {
        USMSPermissionGroup result = null;
        try {
            result = ps.updatePermissionGroup(pgroup);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PermissionService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * @param pgroup
     * @param delPermission
     */
    public void delPermissionGroup(USMSPermissionGroup pgroup, boolean delPermission) throws HttpRPCException {
        // The wrapper delPermissionGroup maps to deletePermissionGroup; delPermission is forwarded
        // as given, so what the flag changes is decided by the proxy side.
        try {
            ps.deletePermissionGroup(pgroup, delPermission);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PermissionService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * @param wapperList
     * @return 如果 PermissionImportValidateResult 中的 delList 里有数据， 需要根据返回详细删除。
     */
    public PermissionImportValidateResult validatePermissionWapper(List<PermissionImportValidateWrapper> wapperList) throws HttpRPCException {
        // Maps to the proxy's validatePermissionImport; the result is handed back as received for
        // the caller to act on.
        PermissionImportValidateResult result = null;
        try {
            result = ps.validatePermissionImport(wapperList);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PermissionService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * @param pgroups
     * @param permissions
     */
    public void importPermission(List<USMSPermissionGroup> pgroups, List<USMSPermission> permissions) throws HttpRPCException {
        try {
            // Groups and permissions travel together in one proxy call, and nothing in this class
            // ties this call to an earlier validatePermissionWapper result.
            ps.importPermission(pgroups, permissions);
        } catch (HttpRPCException ex) {
            Logger.getLogger(PermissionService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }
}
