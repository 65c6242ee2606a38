/*
 * Stand-in server (replaces the real USMS server, which is not available): the module API's org
 * view calls, over the same views, nodes and placements as the client's MutiPViewRPCServiceImpl.
 * The interface asks for no session token, so each call checks the module login itself.
 */
package com.mitavio.usm.webapp.service.app.rpcimpl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.module.api.rpc.USMSMutiPViewRPCService;
import com.mitavio.usm.webapp.ServerContext;
import com.mitavio.usm.webapp.service.impl.MutiPViewRPCServiceImpl;

public class USMSMutiPViewRPCServiceImpl implements USMSMutiPViewRPCService {

    private final ServerContext context;

    public USMSMutiPViewRPCServiceImpl(ServerContext context) {
        this.context = context;
    }

    public USMSOrgMutiPView addView(USMSOrgMutiPView rpcModel) throws HttpRPCException, AuthException {
        return views().addView(rpcModel);
    }

    /** The view with this mpvid, or null. */
    public USMSOrgMutiPView getViewByMPVID(String mpvId) throws HttpRPCException, AuthException {
        for (USMSOrgMutiPView v : views().getMutiPViews()) {
            if (v.getMpvid().equals(mpvId)) {
                return v;
            }
        }
        return null;
    }

    public USMSOrgMutiPViewNode getViewTree(USMSOrgMutiPView view) throws HttpRPCException, AuthException {
        return views().getViewTree(view);
    }

    public USMSOrgMutiPViewNode addViewNode(USMSOrgMutiPViewNode node) throws HttpRPCException, AuthException {
        return views().addViewNode(node);
    }

    /** The node with everything below it, or null. */
    public USMSOrgMutiPViewNode getViewNodeByID(String nodeID) throws HttpRPCException, AuthException {
        MutiPViewRPCServiceImpl views = views();
        for (USMSOrgMutiPView v : views.getMutiPViews()) {
            USMSOrgMutiPViewNode n = findNode(views.getViewTree(v), nodeID);
            if (n != null) {
                return n;
            }
        }
        return null;
    }

    public USMSOrgMutiPViewNode updateViewNode(USMSOrgMutiPViewNode node) throws HttpRPCException, AuthException {
        return views().updateViewNode(node);
    }

    /** Places an existing org (by id), or adds the org first when it is not stored yet. */
    public USMSOrganizationViewWrapper addOrgViewWrapper(USMSOrganizationViewWrapper wrapper)
            throws HttpRPCException, AuthException {
        MutiPViewRPCServiceImpl views = views();
        USMSOrganization org = wrapper == null ? null : wrapper.getOrg();
        boolean isNew = org != null && (org.getId() == null || !context.getData().getOrgs().containsKey(org.getId()));
        return views.addOrgViewWrapper(wrapper, isNew);
    }

    /** Moves or reorders the placement and renames its org. */
    public USMSOrganizationViewWrapper updateOrgViewWrapper(USMSOrganizationViewWrapper wrapper)
            throws HttpRPCException, AuthException {
        return views().updateOrgViewWrapper(wrapper, false);
    }

    /** Takes the org out of the view; the org stays. */
    public void delOrgViewWrapper(USMSOrganizationViewWrapper wrapper) throws HttpRPCException, AuthException {
        views().delOrgViewWrapper(wrapper, false);
    }

    /** The placement of the org (by id) in the view (by id or mpvid), or null. */
    public USMSOrganizationViewWrapper getOrgViewWrapperByOrgIdAndViewId(String orgID, String nodeID)
            throws HttpRPCException, AuthException {
        return findWrapper(nodeID, orgID, false);
    }

    /** The placement of the org (by org number) in the view (by id or mpvid), or null. */
    public USMSOrganizationViewWrapper getOrgViewWrapperByOrgNumberAndViewId(String orgNumber, String nodeID)
            throws HttpRPCException, AuthException {
        return findWrapper(nodeID, orgNumber, true);
    }

    private USMSOrganizationViewWrapper findWrapper(String viewId, String key, boolean byNumber)
            throws HttpRPCException, AuthException {
        MutiPViewRPCServiceImpl views = views();
        for (USMSOrgMutiPView v : views.getMutiPViews()) {
            if (v.getId().equals(viewId) || v.getMpvid().equals(viewId)) {
                return findWrapper(views.getViewTree(v), key, byNumber);
            }
        }
        return null;
    }

    private static USMSOrganizationViewWrapper findWrapper(USMSOrgMutiPViewNode node, String key, boolean byNumber) {
        for (USMSOrganizationViewWrapper w : node.getChildOrgWrappers()) {
            String k = byNumber ? w.getOrg().getOrgNumber() : w.getOrg().getId();
            if (k != null && k.equals(key)) {
                return w;
            }
        }
        for (USMSOrgMutiPViewNode child : node.getChildMutiPViewNodes()) {
            USMSOrganizationViewWrapper w = findWrapper(child, key, byNumber);
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    private static USMSOrgMutiPViewNode findNode(USMSOrgMutiPViewNode node, String id) {
        if (node.getId().equals(id)) {
            return node;
        }
        for (USMSOrgMutiPViewNode child : node.getChildMutiPViewNodes()) {
            USMSOrgMutiPViewNode n = findNode(child, id);
            if (n != null) {
                return n;
            }
        }
        return null;
    }

    /** The client's view service, once the module login is checked. */
    private MutiPViewRPCServiceImpl views() throws AuthException {
        context.service(ModuleLoginRPCServiceImpl.class).currentModule();
        return context.service(MutiPViewRPCServiceImpl.class);
    }
}
