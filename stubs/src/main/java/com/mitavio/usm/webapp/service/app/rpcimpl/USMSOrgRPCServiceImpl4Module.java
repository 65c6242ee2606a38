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
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.module.api.rpc.USMSOrgRPCService;
import com.mitavio.usm.webapp.ServerContext;
import com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl;
import com.mitavio.usm.webapp.service.impl.UserRPCServiceImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
        return orgs().getOrgFromTree(orgId);
    }

    public List<USMSOrganization> getChildrenFromOrg(String orgId) throws HttpRPCException, AuthException {
        return orgs().getChildrenFromOrg(orgId);
    }

    public DeltaSyncResult<USMSOrganization> getModifiedOrgListAfter(Date lastUpdateTime, long startIdx,
            long syncLimitCount) throws HttpRPCException, AuthException {
        return orgs().getModifiedOrgListAfter(lastUpdateTime, startIdx, syncLimitCount);
    }

    /** As getModifiedOrgListAfter, counting only the orgs of this sync type (all for null). */
    public DeltaSyncResult<USMSOrganization> getModifiedOrgListAfterBySyncType(Date lastUpdateTime, String syncType,
            long startIdx, long syncLimitCount) throws HttpRPCException, AuthException {
        List<USMSOrganization> changed = new ArrayList<USMSOrganization>();
        for (USMSOrganization o : orgs().getModifiedOrgListAfter(lastUpdateTime, 0, -1).getData()) {
            if (syncType == null || syncType.equals(o.getSyncType())) {
                changed.add(o);
            }
        }
        int from = (int) Math.max(0, Math.min(startIdx, changed.size()));
        int to = syncLimitCount < 0 ? changed.size() : (int) Math.min(from + syncLimitCount, changed.size());
        List<USMSOrganization> data = new ArrayList<USMSOrganization>(changed.subList(from, to));
        DeltaSyncResult<USMSOrganization> result = new DeltaSyncResult<USMSOrganization>();
        result.setData(data);
        result.setAvaiableCount(changed.size());
        result.setLastDataIdx(from + data.size());
        result.setAfterTime(data.isEmpty() ? lastUpdateTime : data.get(data.size() - 1).getLastModifyTime());
        return result;
    }

    /** By id, else by org number; null when there is none. No children or users. */
    public USMSOrganization getOrgById(String idOrgNumber) throws HttpRPCException, AuthException {
        USMSOrganization o = idOrgNumber == null ? null : context.getData().getOrgs().get(idOrgNumber);
        if (o == null) {
            return orgs().getOrgByOrgNumber(idOrgNumber);
        }
        USMSOrganization c = orgs().getOrgFromTree(o.getId());
        c.setChildOrgList(new ArrayList<USMSOrganization>());
        return c;
    }

    /** The org with its own users; null when there is none. */
    public USMSOrganization getOrgByIDWithUser(String orgid) throws HttpRPCException, AuthException {
        USMSOrganization o = getOrgById(orgid);
        if (o != null) {
            o.setUserList(usersOf(o.getId()));
        }
        return o;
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
        UserRPCServiceImpl users = context.service(UserRPCServiceImpl.class);
        return users.getUserRangeListByOrgId(orgId, 0, users.getUserCountByOrg(orgId));
    }

    /** The client's org service, once the module login is checked. */
    private OrgRPCServiceImpl orgs() throws AuthException {
        context.service(ModuleLoginRPCServiceImpl.class).currentModule();
        return context.service(OrgRPCServiceImpl.class);
    }
}
