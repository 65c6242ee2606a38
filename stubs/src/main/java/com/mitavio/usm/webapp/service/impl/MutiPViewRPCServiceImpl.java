/*
 * Stand-in server (replaces the real USMS server, which is not available): org views. Each view
 * has one root node made with it; view nodes and org placements (wrappers) hang below nodes and
 * share one sort order space per parent node. Views, nodes and wrappers are kept here; the orgs
 * themselves stay in ServerData (see OrgRPCServiceImpl). The settings may name a default view,
 * seeded empty at start.
 */
package com.mitavio.usm.webapp.service.impl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.DelOrgActionType;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.PObjectConst;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.service.rpc.MutiPViewRPCService;
import com.mitavio.usm.webapp.ServerContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.copy;
import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.copyPlain;
import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.error;
import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.isEmpty;

public class MutiPViewRPCServiceImpl implements MutiPViewRPCService {

    private static final Comparator<Object> ORDER = new Comparator<Object>() {
        public int compare(Object o1, Object o2) {
            return order(o1) - order(o2);
        }
    };

    private final ServerContext context;
    /** Views by id. */
    private final Map<String, USMSOrgMutiPView> views = new LinkedHashMap<String, USMSOrgMutiPView>();
    /** View nodes by id, child lists unused. */
    private final Map<String, USMSOrgMutiPViewNode> nodes = new LinkedHashMap<String, USMSOrgMutiPViewNode>();
    /** Root node id by view id. */
    private final Map<String, String> roots = new HashMap<String, String>();
    /** Org placements; the org field holds only the org whose id counts. */
    private final List<USMSOrganizationViewWrapper> wrappers = new ArrayList<USMSOrganizationViewWrapper>();

    /**
     * Seeds the default view of the settings (view.default.mpvid, view.default.name), if any; its
     * system module object is made with the module service (which must not be looked up here).
     */
    public MutiPViewRPCServiceImpl(ServerContext context) throws HttpRPCException {
        this.context = context;
        String mpvid = context.getSettings().getProperty("view.default.mpvid");
        if (!isEmpty(mpvid)) {
            USMSOrgMutiPView view = new USMSOrgMutiPView();
            view.setMpvid(mpvid);
            view.setName(context.getSettings().getProperty("view.default.name", mpvid));
            storeView(view);
        }
    }

    public USMSOrgMutiPView addView(USMSOrgMutiPView view) throws HttpRPCException {
        putSystemObject(storeView(view));
        return view;
    }

    /** Adds the view (its mpvid unique) and its root node, named like the view. */
    private USMSOrgMutiPView storeView(USMSOrgMutiPView view) throws HttpRPCException {
        if (view == null || isEmpty(view.getName()) || isEmpty(view.getMpvid())) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        checkMpvid(view);
        if (view.getId() == null || views.containsKey(view.getId())) {
            view.setId(UUID.randomUUID().toString());
        }
        views.put(view.getId(), view);
        USMSOrgMutiPViewNode root = new USMSOrgMutiPViewNode();
        root.setId(UUID.randomUUID().toString());
        root.setName(view.getName());
        root.setViewId(view.getId());
        root.setSortOrder(Integer.valueOf(1));
        nodes.put(root.getId(), root);
        roots.put(view.getId(), root.getId());
        return view;
    }

    /** Removes the view with all its nodes and placements; the orgs stay. */
    public void deleteView(USMSOrgMutiPView view) throws HttpRPCException {
        USMSOrgMutiPView stored = existingView(view);
        views.remove(stored.getId());
        roots.remove(stored.getId());
        context.service(PObjectRPCServiceImpl.class).removeSystemObject(USMSOrgMutiPView.class.getSimpleName(),
                stored.getId());
        for (Iterator<USMSOrgMutiPViewNode> it = nodes.values().iterator(); it.hasNext();) {
            if (stored.getId().equals(it.next().getViewId())) {
                it.remove();
            }
        }
        for (Iterator<USMSOrganizationViewWrapper> it = wrappers.iterator(); it.hasNext();) {
            if (stored.getId().equals(it.next().getMutiPViewId())) {
                it.remove();
            }
        }
    }

    public USMSOrgMutiPView updateView(USMSOrgMutiPView view) throws HttpRPCException {
        USMSOrgMutiPView stored = existingView(view);
        if (!isEmpty(view.getMpvid())) {
            checkMpvid(view);
            stored.setMpvid(view.getMpvid());
        }
        if (!isEmpty(view.getName())) {
            stored.setName(view.getName());
            nodes.get(roots.get(stored.getId())).setName(view.getName());
            putSystemObject(stored);
        }
        return stored;
    }

    public List<USMSOrgMutiPView> getMutiPViews() throws HttpRPCException {
        return new ArrayList<USMSOrgMutiPView>(views.values());
    }

    /**
     * Adds a node under parentMutiPViewNodeId (the view root when null). Siblings at or after its
     * sort order move one place on.
     */
    public USMSOrgMutiPViewNode addViewNode(USMSOrgMutiPViewNode node) throws HttpRPCException {
        if (node == null || isEmpty(node.getName())) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        USMSOrgMutiPView view = existingView(node.getViewId());
        USMSOrgMutiPViewNode parent = parentNode(view.getId(), node.getParentMutiPViewNodeId());
        if (node.getId() == null || nodes.containsKey(node.getId())) {
            node.setId(UUID.randomUUID().toString());
        }
        node.setParentMutiPViewNodeId(parent.getId());
        node.setSortOrder(Integer.valueOf(order(node)));
        makeRoom(parent.getId(), order(node));
        node.setChildMutiPViewNodes(null);
        node.setChildOrgWrappers(null);
        nodes.put(node.getId(), node);
        return treeOf(node);
    }

    /**
     * Deletes the node with its sub-nodes and the placements below them; the orgs placed there go
     * too, with their child orgs and users. A view's root node cannot be deleted.
     */
    public void delViewNode(USMSOrgMutiPViewNode node) throws HttpRPCException {
        USMSOrgMutiPViewNode stored = existingNode(node == null ? null : node.getId());
        if (stored.getParentMutiPViewNodeId() == null) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        Set<String> subtree = new LinkedHashSet<String>();
        collectNodes(stored.getId(), subtree);
        List<String> orgIds = new ArrayList<String>();
        for (Iterator<USMSOrganizationViewWrapper> it = wrappers.iterator(); it.hasNext();) {
            USMSOrganizationViewWrapper w = it.next();
            if (subtree.contains(w.getParentMutiPViewNodeId())) {
                orgIds.add(w.getOrg().getId());
                it.remove();
            }
        }
        nodes.keySet().removeAll(subtree);
        OrgRPCServiceImpl orgService = context.service(OrgRPCServiceImpl.class);
        for (String orgId : orgIds) {
            USMSOrganization org = context.getData().getOrgs().get(orgId);
            if (org != null && !USMSOrganization.ROOT_ID.equals(orgId)) {
                orgService.deleteOrg(org, DelOrgActionType.DELETE_CHILD_ORGS_AND_USERS);
            }
        }
    }

    /**
     * Renames or moves the node (not into its own subtree); the root node only renames. Siblings at
     * or after a given sort order move one place on.
     */
    public USMSOrgMutiPViewNode updateViewNode(USMSOrgMutiPViewNode node) throws HttpRPCException {
        USMSOrgMutiPViewNode stored = existingNode(node == null ? null : node.getId());
        if (!isEmpty(node.getName())) {
            stored.setName(node.getName());
        }
        if (stored.getParentMutiPViewNodeId() != null) {
            if (node.getParentMutiPViewNodeId() != null
                    && !node.getParentMutiPViewNodeId().equals(stored.getParentMutiPViewNodeId())) {
                USMSOrgMutiPViewNode parent = parentNode(stored.getViewId(), node.getParentMutiPViewNodeId());
                Set<String> subtree = new HashSet<String>();
                collectNodes(stored.getId(), subtree);
                if (subtree.contains(parent.getId())) {
                    throw error(ErrCode.ILLEGAL_ARGUMENT);
                }
                stored.setParentMutiPViewNodeId(parent.getId());
            }
            if (node.getSortOrder() != null) {
                nodes.remove(stored.getId());
                makeRoom(stored.getParentMutiPViewNodeId(), node.getSortOrder().intValue());
                stored.setSortOrder(node.getSortOrder());
                nodes.put(stored.getId(), stored);
            }
        }
        return treeOf(stored);
    }

    /** The view's root node with all nodes and placements below it, each level by sort order. */
    public USMSOrgMutiPViewNode getViewTree(USMSOrgMutiPView view) throws HttpRPCException {
        USMSOrgMutiPView stored = existingView(view);
        return treeOf(nodes.get(roots.get(stored.getId())));
    }

    /** Every org except the root that has no place in this view, by level and sort order. */
    public List<USMSOrganization> getUnusedOrgsInView(USMSOrgMutiPView view) throws HttpRPCException {
        Set<String> placed = placedOrgIds(existingView(view).getId());
        List<USMSOrganization> result = new ArrayList<USMSOrganization>();
        for (USMSOrganization o : context.getData().getOrgs().values()) {
            if (!placed.contains(o.getId()) && !USMSOrganization.ROOT_ID.equals(o.getId())) {
                result.add(copyPlain(o));
            }
        }
        Collections.sort(result);
        return result;
    }

    /**
     * A node holding, as unplaced wrappers, the orgs outside the org tree (made in some view) that
     * have no place in this view. The org tree itself is fetched separately by the client.
     */
    public USMSOrgMutiPViewNode getViewOrgsNotInView(USMSOrgMutiPView view) throws HttpRPCException {
        USMSOrgMutiPView stored = existingView(view);
        Set<String> placed = placedOrgIds(stored.getId());
        OrgRPCServiceImpl orgService = context.service(OrgRPCServiceImpl.class);
        USMSOrgMutiPViewNode node = new USMSOrgMutiPViewNode();
        node.setViewId(stored.getId());
        node.setChildMutiPViewNodes(new ArrayList<USMSOrgMutiPViewNode>());
        node.setChildOrgWrappers(new ArrayList<USMSOrganizationViewWrapper>());
        for (USMSOrganization o : context.getData().getOrgs().values()) {
            if (!placed.contains(o.getId()) && !orgService.isInTree(o.getId())) {
                USMSOrganizationViewWrapper w = new USMSOrganizationViewWrapper();
                w.setOrg(copyPlain(o));
                w.setMutiPViewId(stored.getId());
                w.setSortOrder(Integer.valueOf(o.getSortOrder()));
                node.getChildOrgWrappers().add(w);
            }
        }
        return node;
    }

    /**
     * Places an org in the view under parentMutiPViewNodeId (the view root when null). With
     * needClone (the client's addOrg) the org is new and is added first, outside the org tree;
     * otherwise it must exist, and an org already placed in the view is moved. A missing sort
     * order is taken from the org.
     */
    public USMSOrganizationViewWrapper addOrgViewWrapper(USMSOrganizationViewWrapper viewWrapper, boolean needClone)
            throws HttpRPCException {
        if (viewWrapper == null || viewWrapper.getOrg() == null) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        USMSOrgMutiPView view = existingView(viewWrapper.getMutiPViewId());
        USMSOrgMutiPViewNode parent = parentNode(view.getId(), viewWrapper.getParentMutiPViewNodeId());
        USMSOrganization org;
        if (needClone) {
            org = context.service(OrgRPCServiceImpl.class).addOrg(viewWrapper.getOrg());
        } else {
            org = context.getData().getOrgs().get(viewWrapper.getOrg().getId());
            if (org == null) {
                throw error(ErrCode.NO_SUCH_RECORD);
            }
        }
        if (viewWrapper.getSortOrder() == null) {
            viewWrapper.setSortOrder(Integer.valueOf(org.getSortOrder()));
        }
        viewWrapper.setOrg(org);
        viewWrapper.setMutiPViewId(view.getId());
        viewWrapper.setParentMutiPViewNodeId(parent.getId());
        wrappers.remove(viewWrapper);
        makeRoom(parent.getId(), order(viewWrapper));
        wrappers.add(viewWrapper);
        return wrapperCopy(viewWrapper);
    }

    /**
     * Moves or reorders a placement (siblings at or after its sort order move one place on) and
     * renames its org (the client renames a placed org through here); with filterDirty (the
     * client's updateOrg) the org's other fields are saved as well. An org the view does not hold
     * yet (dragged in from the unused branch) is placed as addOrgViewWrapper places it.
     */
    public USMSOrganizationViewWrapper updateOrgViewWrapper(USMSOrganizationViewWrapper viewWrapper,
            boolean filterDirty) throws HttpRPCException {
        if (!wrappers.contains(viewWrapper)) {
            return addOrgViewWrapper(viewWrapper, false);
        }
        USMSOrganizationViewWrapper stored = existingWrapper(viewWrapper);
        if (viewWrapper.getParentMutiPViewNodeId() != null) {
            stored.setParentMutiPViewNodeId(
                    parentNode(stored.getMutiPViewId(), viewWrapper.getParentMutiPViewNodeId()).getId());
        }
        if (viewWrapper.getSortOrder() != null) {
            wrappers.remove(stored);
            makeRoom(stored.getParentMutiPViewNodeId(), viewWrapper.getSortOrder().intValue());
            stored.setSortOrder(viewWrapper.getSortOrder());
            wrappers.add(stored);
        }
        USMSOrganization org = context.getData().getOrgs().get(stored.getOrg().getId());
        if (filterDirty) {
            context.service(OrgRPCServiceImpl.class).updateOrg(viewWrapper.getOrg());
        } else if (!isEmpty(viewWrapper.getOrg().getName())) {
            org.setName(viewWrapper.getOrg().getName());
            org.setLastModifyTime(new Date());
            context.service(OrgRPCServiceImpl.class).putSystemObject(org);
        }
        return wrapperCopy(stored);
    }

    /**
     * Takes the org out of the view; with needClone (the client's delOrg) the org is deleted too.
     * A placement already gone (e.g. under a node deleted in the same request) is no error.
     */
    public void delOrgViewWrapper(USMSOrganizationViewWrapper viewWrapper, boolean needClone) throws HttpRPCException {
        if (viewWrapper == null || viewWrapper.getOrg() == null) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        wrappers.remove(viewWrapper);
        USMSOrganization org = context.getData().getOrgs().get(viewWrapper.getOrg().getId());
        if (needClone && org != null && !USMSOrganization.ROOT_ID.equals(org.getId())) {
            context.service(OrgRPCServiceImpl.class).deleteOrg(org, DelOrgActionType.DELETE_CHILD_ORGS_AND_USERS);
        }
    }

    /** Drops the placements of deleted orgs from every view. */
    void removeOrgs(Collection<String> orgIds) {
        for (Iterator<USMSOrganizationViewWrapper> it = wrappers.iterator(); it.hasNext();) {
            if (orgIds.contains(it.next().getOrg().getId())) {
                it.remove();
            }
        }
    }

    private void putSystemObject(USMSOrgMutiPView view) {
        context.service(PObjectRPCServiceImpl.class).putSystemObject(USMSOrgMutiPView.class.getSimpleName(),
                PObjectConst.POBJCET_NAME_MUTIP_VIEW, view.getId(), view.getName());
    }

    private USMSOrgMutiPViewNode treeOf(USMSOrgMutiPViewNode node) {
        USMSOrgMutiPViewNode c = copy(node);
        List<USMSOrgMutiPViewNode> childNodes = new ArrayList<USMSOrgMutiPViewNode>();
        for (USMSOrgMutiPViewNode n : nodes.values()) {
            if (node.getId().equals(n.getParentMutiPViewNodeId())) {
                childNodes.add(treeOf(n));
            }
        }
        List<USMSOrganizationViewWrapper> childOrgs = new ArrayList<USMSOrganizationViewWrapper>();
        for (USMSOrganizationViewWrapper w : wrappers) {
            if (node.getId().equals(w.getParentMutiPViewNodeId())) {
                childOrgs.add(wrapperCopy(w));
            }
        }
        Collections.sort(childNodes, ORDER);
        Collections.sort(childOrgs, ORDER);
        c.setChildMutiPViewNodes(childNodes);
        c.setChildOrgWrappers(childOrgs);
        return c;
    }

    private USMSOrganizationViewWrapper wrapperCopy(USMSOrganizationViewWrapper w) {
        USMSOrganizationViewWrapper c = new USMSOrganizationViewWrapper();
        c.setOrg(copyPlain(context.getData().getOrgs().get(w.getOrg().getId())));
        c.setMutiPViewId(w.getMutiPViewId());
        c.setParentMutiPViewNodeId(w.getParentMutiPViewNodeId());
        c.setSortOrder(w.getSortOrder());
        return c;
    }

    /** Moves the nodes and placements under a parent at or after this order one place on. */
    private void makeRoom(String parentId, int from) {
        for (USMSOrgMutiPViewNode n : nodes.values()) {
            if (parentId.equals(n.getParentMutiPViewNodeId()) && order(n) >= from) {
                n.setSortOrder(Integer.valueOf(order(n) + 1));
            }
        }
        for (USMSOrganizationViewWrapper w : wrappers) {
            if (parentId.equals(w.getParentMutiPViewNodeId()) && order(w) >= from) {
                w.setSortOrder(Integer.valueOf(order(w) + 1));
            }
        }
    }

    private static int order(Object o) {
        Integer i = o instanceof USMSOrgMutiPViewNode ? ((USMSOrgMutiPViewNode) o).getSortOrder()
                : ((USMSOrganizationViewWrapper) o).getSortOrder();
        return i == null ? 0 : i.intValue();
    }

    private void collectNodes(String id, Set<String> into) {
        if (into.add(id)) {
            for (USMSOrgMutiPViewNode n : new ArrayList<USMSOrgMutiPViewNode>(nodes.values())) {
                if (id.equals(n.getParentMutiPViewNodeId())) {
                    collectNodes(n.getId(), into);
                }
            }
        }
    }

    private Set<String> placedOrgIds(String viewId) {
        Set<String> ids = new HashSet<String>();
        for (USMSOrganizationViewWrapper w : wrappers) {
            if (viewId.equals(w.getMutiPViewId())) {
                ids.add(w.getOrg().getId());
            }
        }
        return ids;
    }

    /** The given node of the view, or the view's root node when the id is null. */
    private USMSOrgMutiPViewNode parentNode(String viewId, String nodeId) throws HttpRPCException {
        USMSOrgMutiPViewNode parent = nodes.get(nodeId == null ? roots.get(viewId) : nodeId);
        if (parent == null || !viewId.equals(parent.getViewId())) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        return parent;
    }

    private USMSOrgMutiPViewNode existingNode(String id) throws HttpRPCException {
        USMSOrgMutiPViewNode n = id == null ? null : nodes.get(id);
        if (n == null) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        return n;
    }

    private USMSOrganizationViewWrapper existingWrapper(USMSOrganizationViewWrapper w) throws HttpRPCException {
        int i = w == null || w.getOrg() == null ? -1 : wrappers.indexOf(w);
        if (i < 0) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        return wrappers.get(i);
    }

    /** By id, or by mpvid when no id is given. */
    private USMSOrgMutiPView existingView(USMSOrgMutiPView view) throws HttpRPCException {
        if (view != null && view.getId() == null && view.getMpvid() != null) {
            for (USMSOrgMutiPView v : views.values()) {
                if (view.getMpvid().equals(v.getMpvid())) {
                    return v;
                }
            }
        }
        return existingView(view == null ? null : view.getId());
    }

    private USMSOrgMutiPView existingView(String id) throws HttpRPCException {
        USMSOrgMutiPView v = id == null ? null : views.get(id);
        if (v == null) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        return v;
    }

    private void checkMpvid(USMSOrgMutiPView view) throws HttpRPCException {
        for (USMSOrgMutiPView v : views.values()) {
            if (view.getMpvid().equals(v.getMpvid()) && !v.getId().equals(view.getId())) {
                throw error(ErrCode.VIEW_VID_ALREAD_EXIST);
            }
        }
    }
}
