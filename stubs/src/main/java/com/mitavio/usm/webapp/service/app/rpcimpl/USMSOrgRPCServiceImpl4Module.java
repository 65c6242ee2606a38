/*
 * Stand-in server (replaces the real USMS server, which is not available): the module API's
 * organisation calls, over the same organisations as the client's OrgRPCServiceImpl (users
 * from UserRPCServiceImpl). Every call needs a module login.
 */
package com.mitavio.usm.webapp.service.app.rpcimpl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.common.DelOrgActionType;
import com.mitavio.usm.common.DeltaSyncResult;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.module.api.rpc.USMSOrgRPCService;
import com.mitavio.usm.webapp.ServerContext;
import com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl;
import com.mitavio.usm.webapp.service.impl.UserRPCServiceImpl;

import java.util.Date;
import java.util.List;

import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.error;

public class USMSOrgRPCServiceImpl4Module implements USMSOrgRPCService {

    private final ServerContext context;

    public USMSOrgRPCServiceImpl4Module(ServerContext context) {
        this.context = context;
    }

    /** The whole tree; with withUsers each org also lists its own users. */
    public USMSOrganization getOrganizationTree(boolean withUsers) throws HttpRPCException, AuthException {
        USMSOrganization root = orgs().getOrganizationTree(false);
        if (withUsers) {
            addUsers(root);
        }
        return root;
    }

    public int getOrganizationCount() throws HttpRPCException, AuthException {
        return orgs().getOrganizationCount();
    }

    public List<USMSOrganization> getOrganizationList(int i, int pageSize) throws HttpRPCException, AuthException {
        return orgs().getOrganizationList(i, pageSize);
    }

    public USMSOrganization getOrgFromTree(String orgId) throws HttpRPCException, AuthException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public List<USMSOrganization> getChildrenFromOrg(String orgId) throws HttpRPCException, AuthException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public DeltaSyncResult<USMSOrganization> getModifiedOrgListAfter(Date lastUpdateTime, long startIdx,
            long syncLimitCount) throws HttpRPCException, AuthException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public DeltaSyncResult<USMSOrganization> getModifiedOrgListAfterBySyncType(Date lastUpdateTime, String syncType,
            long startIdx, long syncLimitCount) throws HttpRPCException, AuthException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    /** By id, else by org number; null when there is none. No children or users. */
    public USMSOrganization getOrgById(String idOrgNumber) throws HttpRPCException, AuthException {
        USMSOrganization o = idOrgNumber == null ? null : context.getData().getOrgs().get(idOrgNumber);
        return o == null ? orgs().getOrgByOrgNumber(idOrgNumber) : OrgRPCServiceImpl.copyPlain(o);
    }

    public USMSOrganization getOrgByIDWithUser(String orgid) throws HttpRPCException, AuthException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public USMSOrganization getOrgByOrgNumber(String orgNumber) throws HttpRPCException, AuthException {
        return orgs().getOrgByOrgNumber(orgNumber);
    }

    public USMSOrganization addOrg(USMSOrganization in) throws HttpRPCException, AuthException {
        return orgs().addOrg(in);
    }

    public USMSOrganization updateOrg(USMSOrganization org) throws HttpRPCException, AuthException {
        return orgs().updateOrg(org);
    }

    public void deleteOrg(USMSOrganization org, DelOrgActionType actionType) throws HttpRPCException, AuthException {
        orgs().deleteOrg(org, actionType);
    }

    private void addUsers(USMSOrganization node) throws HttpRPCException {
        node.setUserList(usersOf(node.getId()));
        for (USMSOrganization child : node.getChildOrgList()) {
            addUsers(child);
        }
    }

    private List<USMSUser> usersOf(String orgId) throws HttpRPCException {
        return context.service(UserRPCServiceImpl.class).getUserRangeListByOrgId(orgId, 0, -1);
    }

    /** The client's org service, once the module login is checked. */
    private OrgRPCServiceImpl orgs() throws AuthException {
        context.service(ModuleLoginRPCServiceImpl.class).currentModule();
        return context.service(OrgRPCServiceImpl.class);
    }
}
