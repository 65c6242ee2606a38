/*
 * Declares remote operations on USMSOrgMutiPView views, the USMSOrgMutiPViewNode nodes of their
 * trees, and USMSOrganizationViewWrapper records looked up by an organization ID or number
 * together with a view key. None of its methods carry the session-token annotation, and its
 * identifier, unlike the others in this package, has no 4Module suffix.
 */
package com.mitavio.usm.module.api.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;

@ServerInvoking (
        method = InvokingMethod.SERVICE_MAPPING,
        identifier = "com.mitavio.usm.webapp.service.app.rpcimpl.USMSMutiPViewRPCServiceImpl")
public interface USMSMutiPViewRPCService
{
    // Returns the added view, which getViewTree can then take to fetch its node tree as a single
    // USMSOrgMutiPViewNode.
    public USMSOrgMutiPView addView(USMSOrgMutiPView rpcModel) throws HttpRPCException, AuthException;

    public USMSOrgMutiPView getViewByMPVID(String mpvId) throws HttpRPCException, AuthException;

    public USMSOrgMutiPViewNode getViewTree(USMSOrgMutiPView view) throws HttpRPCException, AuthException;

    public USMSOrgMutiPViewNode addViewNode(USMSOrgMutiPViewNode node) throws HttpRPCException, AuthException;

    public USMSOrgMutiPViewNode getViewNodeByID(String nodeID) throws HttpRPCException, AuthException;

    public USMSOrgMutiPViewNode updateViewNode(USMSOrgMutiPViewNode node) throws HttpRPCException, AuthException;

    public USMSOrganizationViewWrapper addOrgViewWrapper(USMSOrganizationViewWrapper wrapper) throws HttpRPCException, AuthException;

    public USMSOrganizationViewWrapper updateOrgViewWrapper(USMSOrganizationViewWrapper wrapper) throws HttpRPCException, AuthException;

    // Returns nothing, unlike the add and update wrapper calls, so a failed delete shows only as a
    // thrown exception.
    public void delOrgViewWrapper(USMSOrganizationViewWrapper wrapper) throws HttpRPCException, AuthException;

    // Both wrapper lookups take the organization key first and nodeID second; this one keys on
    // orgID, the next on orgNumber.
    public USMSOrganizationViewWrapper getOrgViewWrapperByOrgIdAndViewId(String orgID, String nodeID)
            throws HttpRPCException, AuthException;
    public USMSOrganizationViewWrapper getOrgViewWrapperByOrgNumberAndViewId(String orgNumber, String nodeID)
            throws HttpRPCException, AuthException;
}
