/*
 * Wraps an OrgRPCService proxy so client code can add, delete, update and read organizations,
 * including the organization tree, a count and a paged list. The constructor gets the proxy once
 * from HttpRPC.getService, using the server URL from ServiceConfig, and each method passes its
 * arguments unchanged to one proxy method. Every method catches HttpRPCException, logs it at
 * SEVERE through the class logger and rethrows the same exception, so callers still receive the
 * failure.
 */
package com.mitavio.usm.client.service.sync;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.common.DelOrgActionType;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.service.rpc.OrgRPCService;

import java.net.MalformedURLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OrgService {
    /**
     * Set only by the constructor and read by every method below.
     */
    private OrgRPCService os = null;

    public OrgService() throws MalformedURLException {
        os = (OrgRPCService) HttpRPC.getService(OrgRPCService.class, ServiceConfig.getUsmsServerURL());
    }

    /**
     * @param org
     * @return
     * @throws HttpRPCException
     */
    public USMSOrganization addOrg(USMSOrganization org) throws HttpRPCException {
        // The null start value never reaches the caller: on failure the catch block rethrows, so
        // the return below runs only after the proxy call succeeds.
        USMSOrganization result = null;
        try {
            result = os.addOrg(org);
        } catch (HttpRPCException ex) {
            // The log record carries no message of its own, only the exception; exceptions other
            // than HttpRPCException are not caught and leave without a log entry.
            Logger.getLogger(OrgService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * @param org
     * @param actionType
     * @throws HttpRPCException
     */
    public void deleteOrg(USMSOrganization org, DelOrgActionType actionType) throws HttpRPCException {
        try {
            // actionType is passed through as given, so how it changes the deletion is decided by
            // OrgRPCService, not here.
            os.deleteOrg(org, actionType);
        } catch (HttpRPCException ex) {
            Logger.getLogger(OrgService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * @param org
     * @return
     * @throws HttpRPCException
     */
    public USMSOrganization updateOrg(USMSOrganization org) throws HttpRPCException {
        USMSOrganization result = null;
        try {
            result = os.updateOrg(org);
        } catch (HttpRPCException ex) {
            Logger.getLogger(OrgService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * @param orgs
     * @return
     * @throws HttpRPCException
     */
    public List<USMSOrganization> updateOrgs(List<USMSOrganization> orgs) throws HttpRPCException {
        try {
            return os.updateOrgs(orgs);
        } catch (HttpRPCException ex) {
            Logger.getLogger(OrgService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * @param withUser
     * @return
     * @throws HttpRPCException
     */
    public USMSOrganization getOrganizationTree(boolean withUser) throws HttpRPCException {
        USMSOrganization result = null;
        try {
            result = os.getOrganizationTree(withUser);
        } catch (HttpRPCException ex) {
            Logger.getLogger(OrgService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * @return
     * @throws HttpRPCException
     */
    public List<USMSOrganization> getAllOrganization() throws HttpRPCException {
        try {
            // The wrapper name getAllOrganization maps to the proxy method getAllOrgs, which
            // matters when searching for callers.
            return os.getAllOrgs();
        } catch (HttpRPCException ex) {
            Logger.getLogger(OrgService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * @return
     * @throws HttpRPCException
     */
    public int getOrganizationCount() throws HttpRPCException {
        // Zero is only a placeholder: a failed call rethrows, so any returned count comes from the
        // proxy.
        int result = 0;
        try {
            result = os.getOrganizationCount();
        } catch (HttpRPCException ex) {
            Logger.getLogger(OrgService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * @param start
     * @param size
     * @return
     * @throws HttpRPCException
     */
    public List<USMSOrganization> getOrganizationList(int start, int size) throws HttpRPCException {
        List<USMSOrganization> result = null;
        try {
            // start and size pass through unchanged; nothing here rejects negative or zero values.
            result = os.getOrganizationList(start, size);
        } catch (HttpRPCException ex) {
            Logger.getLogger(OrgService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }
}
