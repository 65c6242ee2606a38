/*
 * Forwards user-group operations to a UserGroupRPCService proxy obtained once in the constructor
 * from ServiceConfig's server URL: add, delete, update, list all, list a range and count. Each
 * method makes one proxy call inside a try block that logs HttpRPCException at SEVERE through the
 * class logger, with no message of its own, and rethrows it unchanged.
 */
package com.mitavio.usm.client.service.sync;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.model.USMSUserGroup;
import com.mitavio.usm.service.rpc.UserGroupRPCService;

import java.net.MalformedURLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 用户组服务
 */
public class UserGroupService {

    /**
     * Set only by the constructor and read by every method; if the constructor throws
     * MalformedURLException, no instance exists.
     */
    private UserGroupRPCService ugs = null;

    public UserGroupService() throws MalformedURLException {
        ugs = (UserGroupRPCService) HttpRPC.getService(UserGroupRPCService.class, ServiceConfig.getUsmsServerURL());
    }

    /**
     * 增加用户组
     *
     * @param userGroup
     * @return
     * @throws HttpRPCException
     */
    public USMSUserGroup addUserGroup(USMSUserGroup userGroup) throws HttpRPCException {
        // The null start value never reaches the caller: a failed call rethrows from the catch, so
        // the return runs only after success.
        USMSUserGroup result = null;
        try {
            result = ugs.addUserGroup(userGroup);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserGroupService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * 删除用户组
     *
     * @param userGroup
     * @throws HttpRPCException
     */
    public void deleteUserGroup(USMSUserGroup userGroup) throws HttpRPCException {
        try {
            // Nothing is returned, so the rethrown exception is the only sign that a delete
            // failed.
            ugs.deleteUserGroup(userGroup);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserGroupService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * 更新USMSUserGroup
     *
     * @param userGroup
     * @return
     * @throws HttpRPCException
     */
    public USMSUserGroup updateUserGroup(USMSUserGroup userGroup) throws HttpRPCException {
        USMSUserGroup result = null;
        try {
            result = ugs.updateUserGroup(userGroup);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserGroupService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * 获取所有USMSUserGroup
     *
     * @return
     * @throws HttpRPCException
     */
    public List<USMSUserGroup> getAllUserGroupList() throws HttpRPCException {
        List<USMSUserGroup> result = null;
        try {
            // getAllUserGroupList returns the full list in one call, while getUserGroupRangeList
            // and getUserGroupCount allow fetching it piece by piece.
            result = ugs.getAllUserGroupList();
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserGroupService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * 获取用户组分页列表
     *
     * @param start
     * @param size
     * @return
     * @throws HttpRPCException
     */
    public List<USMSUserGroup> getUserGroupRangeList(int start, int size) throws HttpRPCException {
        List<USMSUserGroup> result = null;
        try {
            // start and size are forwarded unchanged; this class neither checks nor adjusts them.
            result = ugs.getUserGroupRangeList(start, size);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserGroupService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * 获取用户组总数
     *
     * @return
     * @throws HttpRPCException
     */
    public int getUserGroupCount() throws HttpRPCException {
        // 0 is just a placeholder; a returned count always comes from the proxy, because failures
        // rethrow.
        int result = 0;
        try {
            result = ugs.getUserGroupCount();
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserGroupService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }
}
