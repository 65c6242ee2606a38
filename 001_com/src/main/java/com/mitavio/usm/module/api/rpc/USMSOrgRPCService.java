/*
 * Declares the module-scoped remote organization operations: tree and list reads, single lookups
 * by ID or number, delta synchronization, and add, update and delete. Each method needs a session
 * token and declares both HttpRPCException and AuthException. Paging pairs getOrganizationCount
 * with getOrganizationList, and incremental sync goes through the two DeltaSyncResult methods.
 */
package com.mitavio.usm.module.api.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.common.DelOrgActionType;
import com.mitavio.usm.common.DeltaSyncResult;
import com.mitavio.usm.model.USMSOrganization;

import java.util.Date;
import java.util.List;

@ServerInvoking(
        method = InvokingMethod.SERVICE_MAPPING,
        identifier = "com.mitavio.usm.webapp.service.app.rpcimpl.USMSOrgRPCServiceImpl4Module")
public interface USMSOrgRPCService
{
    /**
     * 获取组织树
     *
     * @param withUsers
     * @return
     */

    @HttpRPCSessionTokenRequired
    public USMSOrganization getOrganizationTree(boolean withUsers) throws HttpRPCException, AuthException;
    
    /**
     * Pairs with getOrganizationList: a count of 250 with a page size of 100 takes three list
     * calls to cover every organization.
     */
    @HttpRPCSessionTokenRequired
    public int getOrganizationCount() throws HttpRPCException, AuthException;

    @HttpRPCSessionTokenRequired
    public List<USMSOrganization> getOrganizationList(int i, int pageSize) throws HttpRPCException, AuthException;    
    
    @HttpRPCSessionTokenRequired
    public USMSOrganization getOrgFromTree(String orgId) throws HttpRPCException, AuthException;

    @HttpRPCSessionTokenRequired
    public List<USMSOrganization> getChildrenFromOrg(String orgId) throws HttpRPCException, AuthException;

    /**
     * Takes the last update time plus a long start index and limit, so one sync can be fetched
     * across several DeltaSyncResult batches.
     */
    @HttpRPCSessionTokenRequired
    public DeltaSyncResult<USMSOrganization> getModifiedOrgListAfter(Date lastUpdateTime, long startIdx, long syncLimitCount)
            throws HttpRPCException, AuthException;

    /**
     * Same parameters as getModifiedOrgListAfter with a syncType string added after the Date and
     * before the paging pair.
     */
    @HttpRPCSessionTokenRequired
    public DeltaSyncResult<USMSOrganization> getModifiedOrgListAfterBySyncType(Date lastUpdateTime, String syncType,
                                                                               long startIdx, long syncLimitCount)
            throws HttpRPCException, AuthException;

    /**
     * 根据Id获取叶子结点
     *
     * @param idOrgNumber
     * @return
     */
    @HttpRPCSessionTokenRequired
    public USMSOrganization getOrgById(String idOrgNumber) throws HttpRPCException, AuthException;

    /**
     * Carries a WithUser suffix that getOrgById lacks; getOrganizationTree offers the same choice
     * through its withUsers flag.
     */
    @HttpRPCSessionTokenRequired
    public USMSOrganization getOrgByIDWithUser(String orgid) throws HttpRPCException, AuthException;

    /**
     * 根据OrgNumber获取
     *
     * @param orgNumber
     * @return
     */
    @HttpRPCSessionTokenRequired
    public USMSOrganization getOrgByOrgNumber(String orgNumber) throws HttpRPCException, AuthException;


    @HttpRPCSessionTokenRequired
    public USMSOrganization addOrg(USMSOrganization in) throws HttpRPCException, AuthException;

    @HttpRPCSessionTokenRequired
    public USMSOrganization updateOrg(USMSOrganization org) throws HttpRPCException, AuthException;


    /**
     * Takes a DelOrgActionType alongside the organization, so each delete call names an action
     * type explicitly.
     */
    @HttpRPCSessionTokenRequired
    public void deleteOrg(USMSOrganization org, DelOrgActionType actionType) throws HttpRPCException, AuthException;

}
