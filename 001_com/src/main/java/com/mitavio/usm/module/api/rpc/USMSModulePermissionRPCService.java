/*
 * Declares the module-scoped remote operations on permissions and permission groups, mapped
 * through @ServerInvoking to the server class named in identifier. Every method is marked as
 * needing a session token and declares AuthException beside HttpRPCException, so callers handle a
 * refused operation and a failed call separately. Permissions relate to groups through
 * getPermissionsByPGroup, which takes a group ID.
 */
package com.mitavio.usm.module.api.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;

import java.util.List;

/**
 * 注意!!!
 * <p/>
 * 模块调用Usms api必须使用作用域为模块的rpc service,
 * 欲使用此处的rpc service,请先调用{@link ModuleServerLoginRPCService#moduleLogin(String, String)}
 * <p/>
 * 否则权限相关的操作会因为模块验证问题而抛出异常
 */
@ServerInvoking (
        method = InvokingMethod.SERVICE_MAPPING,
        identifier = "com.mitavio.usm.webapp.service.app.rpcimpl.USMSPermissionRPCServiceImpl4Module")
public interface USMSModulePermissionRPCService
{
    // Add and update return a USMSPermission, while the delete methods return nothing, so their
    // outcome shows only through the declared exceptions.
    @HttpRPCSessionTokenRequired
    public USMSPermission addPermission(USMSPermission rpcModel) throws AuthException, HttpRPCException;


    // Takes a list so several permissions go in one call; safeDeletePermission takes the same list
    // type.
    @HttpRPCSessionTokenRequired
    public void deletePermission(List<USMSPermission> permissions) throws AuthException, HttpRPCException;


    /**
     * 安全删除
     */
    @HttpRPCSessionTokenRequired
    public void safeDeletePermission(List<USMSPermission> deleteList) throws AuthException, HttpRPCException;


    @HttpRPCSessionTokenRequired
    public USMSPermission updatePermission(USMSPermission rpcModel) throws AuthException, HttpRPCException;


    @HttpRPCSessionTokenRequired
    public List<USMSPermission> getPermissions() throws AuthException, HttpRPCException;


    @HttpRPCSessionTokenRequired
    public USMSPermission getPermissionByPId(String permissionId) throws AuthException, HttpRPCException;


    @HttpRPCSessionTokenRequired
    public List<USMSPermission> getPermissionsByPGroup(String PGroupId) throws AuthException, HttpRPCException;


    // Takes start and end, where the user range methods take start and limit, so a paging loop
    // written for one cannot be reused unchanged.
    @HttpRPCSessionTokenRequired
    public List<USMSPermission> getPermissionRange(int start, int end) throws AuthException, HttpRPCException;


    @HttpRPCSessionTokenRequired
    public USMSPermissionGroup addPermissionGroup(USMSPermissionGroup rpcModel) throws AuthException, HttpRPCException;


    @HttpRPCSessionTokenRequired
    public USMSPermissionGroup updatePermissionGroup(USMSPermissionGroup rpcModel) throws AuthException, HttpRPCException;


    // The boolean is sent together with the group; safeDeletePermissionGroup takes the same group
    // and flag pair.
    @HttpRPCSessionTokenRequired
    public void deletePermissionGroup(USMSPermissionGroup group, boolean isDeepDel) throws AuthException, HttpRPCException;


    /**
     * 安全删除
     */
    @HttpRPCSessionTokenRequired
    public void safeDeletePermissionGroup(USMSPermissionGroup pGroup, boolean isDeep) throws AuthException, HttpRPCException;


    // Takes no arguments and has no ranged counterpart, unlike getPermissions with
    // getPermissionRange.
    @HttpRPCSessionTokenRequired
    public List<USMSPermissionGroup> getPermissionGroups() throws AuthException, HttpRPCException;

}
