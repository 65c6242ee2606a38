/*
 * Forwards role operations to a RoleRPCService proxy obtained once in the constructor from
 * ServiceConfig's server URL: add, delete and update a role, list roles by module, fetch a
 * module's roles by range, and count roles. Each method wraps its single proxy call in a try block
 * that logs HttpRPCException at SEVERE through the class logger and rethrows it, so failures are
 * both recorded and still seen by callers.
 */
package com.mitavio.usm.client.service.sync;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.service.rpc.RoleRPCService;

import java.net.MalformedURLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 角色服务
 */
public class RoleService {

    /**
     * Set only by the constructor and read by every method.
     */
    private RoleRPCService rs = null;

    public RoleService() throws MalformedURLException {
        rs = (RoleRPCService) HttpRPC.getService(RoleRPCService.class, ServiceConfig.getUsmsServerURL());
    }

    /**
     * @param role
     * @return
     * @throws HttpRPCException
     */
    public USMSRole addRole(USMSRole role) throws HttpRPCException {
        // A failed call never returns null here, because the catch always rethrows before the
        // return is reached.
        USMSRole result = null;
        try {
            result = rs.addRole(role);
        } catch (HttpRPCException ex) {
            Logger.getLogger(RoleService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * @param role
     * @throws HttpRPCException
     */
    public void deleteRole(USMSRole role) throws HttpRPCException {
        try {
            rs.deleteRole(role);
        } catch (HttpRPCException ex) {
            // Only HttpRPCException is logged; other exceptions leave the method without a log
            // entry.
            Logger.getLogger(RoleService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * @param role
     * @throws HttpRPCException
     */
    public USMSRole updateRole(USMSRole role) throws HttpRPCException {
        USMSRole result = null;
        try {
            result = rs.updateRole(role);
        } catch (HttpRPCException ex) {
            Logger.getLogger(RoleService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * @param moduleId
     * @return
     * @throws HttpRPCException
     */
    public List<USMSRole> getRoleList(String moduleId) throws HttpRPCException {
        List<USMSRole> result = null;
        try {
            result = rs.getRoleList(moduleId);
        } catch (HttpRPCException ex) {
            Logger.getLogger(RoleService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * @param moduleId
     * @param start
     * @param size
     * @return
     * @throws HttpRPCException
     */
    public List<USMSRole> getRoleRangeList(String moduleId, int start, int size) throws HttpRPCException {
        List<USMSRole> result = null;
        try {
            // moduleId, start and size are forwarded unchanged; no bounds check happens here.
            result = rs.getRoleRangeList(moduleId, start, size);
        } catch (HttpRPCException ex) {
            Logger.getLogger(RoleService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * @return
     * @throws HttpRPCException
     */
    public int getRoleCount() throws HttpRPCException {
        // 0 is only the start value; any count returned has come from the proxy, since a failure
        // rethrows.
        int result = 0;
        try {
            result = rs.getRoleCount();
        } catch (HttpRPCException ex) {
            Logger.getLogger(RoleService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }
}
