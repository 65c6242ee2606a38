/*
 * Stand-in server (replaces the real USMS server, which is not available): the organisation
 * tree, kept in ServerData.getOrgs() as flat records linked by parentOrgId (their child and user
 * lists stay empty; trees are built as copies on request). Orgs without a parent are orgs made
 * inside an org view (see MutiPViewRPCServiceImpl); they are not part of the tree.
 */
package com.mitavio.usm.webapp.service.impl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.DelOrgActionType;
import com.mitavio.usm.common.DeltaSyncResult;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.ErrCodeUtil;
import com.mitavio.usm.common.ModuleConst;
import com.mitavio.usm.common.OrganizationType;
import com.mitavio.usm.common.PObjectConst;
import com.mitavio.usm.common.PermissionConst;
import com.mitavio.usm.common.RecordStatus;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.service.rpc.OrgRPCService;
import com.mitavio.usm.webapp.ServerContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class OrgRPCServiceImpl implements OrgRPCService {

    /** Siblings in tree order: sort order, then name. */
    private static final Comparator<USMSOrganization> SIBLING_ORDER = new Comparator<USMSOrganization>() {
        public int compare(USMSOrganization o1, USMSOrganization o2) {
            if (o1.getSortOrder() != o2.getSortOrder()) {
                return o1.getSortOrder() < o2.getSortOrder() ? -1 : 1;
            }
            return String.valueOf(o1.getName()).compareTo(String.valueOf(o2.getName()));
        }
    };

    private final ServerContext context;

    public OrgRPCServiceImpl(ServerContext context) {
        this.context = context;
    }

    /**
     * Adds the org under parentOrgId (or outside the tree when that is null). Its node level
     * follows the parent, and siblings at or after its sort order move one place on, so an org
     * sent with the sort order of the sibling it goes before lands in front of it.
     */
    public USMSOrganization addOrg(USMSOrganization org) throws HttpRPCException {
        if (org == null || isEmpty(org.getName())) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        checkOrgNumber(org);
        USMSOrganization parent = null;
        if (org.getParentOrgId() != null) {
            parent = existing(org.getParentOrgId());
            org.setNodeLevel(parent.getNodeLevel() + 1);
        }
        if (org.getId() == null || orgs().containsKey(org.getId())) {
            org.setId(UUID.randomUUID().toString());
        }
        if (parent != null) {
            for (USMSOrganization sibling : childrenOf(parent.getId())) {
                if (sibling.getSortOrder() >= org.getSortOrder()) {
                    sibling.setSortOrder(sibling.getSortOrder() + 1);
                }
            }
        }
        Date now = new Date();
        org.setCreateTime(now);
        org.setLastModifyTime(now);
        org.setChildOrgList(null);
        org.setUserList(null);
        org.setRecordStatus(RecordStatus.normal);
        if (org.getOrgType() == null) {
            org.setOrgType(OrganizationType.org);
        }
        if (org.getSyncType() == null) {
            org.setSyncType(USMSOrganization.SYNC_TYPE_SELFMGMT);
        }
        orgs().put(org.getId(), org);
        putSystemObject(org);
        return org;
    }

    /**
     * Deletes the org. DELETE_CHILD_ORGS_AND_USERS removes its subtree and their users;
     * KEEP_CHILD_ORGS_AND_USERS removes only the org, its child orgs and users move to its parent;
     * DELETE_CHILD_ORGS_KEEP_USERS removes the subtree and moves all its users to the parent (the
     * root for an org outside the tree). The root cannot be deleted.
     */
    public void deleteOrg(USMSOrganization org, DelOrgActionType aType) throws HttpRPCException {
        if (org == null || aType == null || USMSOrganization.ROOT_ID.equals(org.getId())) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        USMSOrganization stored = existing(org.getId());
        USMSOrganization parent = stored.getParentOrgId() == null ? orgs().get(USMSOrganization.ROOT_ID)
                : orgs().get(stored.getParentOrgId());
        UserRPCServiceImpl users = context.service(UserRPCServiceImpl.class);
        Set<String> removed = new LinkedHashSet<String>();
        if (aType == DelOrgActionType.KEEP_CHILD_ORGS_AND_USERS) {
            removed.add(stored.getId());
            List<USMSOrganization> children = childrenOf(stored.getId());
            int order = maxChildOrder(stored.getParentOrgId());
            for (USMSOrganization child : children) {
                child.setParentOrgId(stored.getParentOrgId());
                child.setSortOrder(++order);
                child.setLastModifyTime(new Date());
                relevel(child);
            }
            users.moveUsers(removed, parent);
        } else {
            collectSubtree(stored.getId(), removed);
            if (aType == DelOrgActionType.DELETE_CHILD_ORGS_AND_USERS) {
                users.removeUsers(removed);
            } else {
                users.moveUsers(removed, parent);
            }
        }
        for (String id : removed) {
            orgs().remove(id);
            context.service(PObjectRPCServiceImpl.class).removeSystemObject(USMSOrganization.class.getSimpleName(), id);
        }
        context.service(MutiPViewRPCServiceImpl.class).removeOrgs(removed);
    }

    /**
     * Saves name, number, parent, sort order and the other plain fields. The sort order is taken
     * as sent (moving up or down sends both swapped orgs). A new parent must not lie inside the
     * org's own subtree; node levels below follow it.
     */
    public USMSOrganization updateOrg(USMSOrganization org) throws HttpRPCException {
        if (org == null) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        USMSOrganization stored = existing(org.getId());
        checkOrgNumber(org);
        String parentId = org.getParentOrgId();
        boolean isRoot = USMSOrganization.ROOT_ID.equals(stored.getId());
        if (!isRoot && parentId != null && !parentId.equals(stored.getParentOrgId())) {
            existing(parentId);
            Set<String> subtree = new HashSet<String>();
            collectSubtree(stored.getId(), subtree);
            if (subtree.contains(parentId)) {
                throw error(ErrCode.ILLEGAL_ARGUMENT);
            }
            stored.setParentOrgId(parentId);
        }
        if (!isEmpty(org.getName())) {
            stored.setName(org.getName());
        }
        stored.setOrgNumber(org.getOrgNumber());
        stored.setDescription(org.getDescription());
        stored.setWorkPhone(org.getWorkPhone());
        stored.setLeaderName(org.getLeaderName());
        stored.setFax(org.getFax());
        stored.setOtherAttrKeyVaulePair(org.getOtherAttrKeyVaulePair());
        if (org.getOrgType() != null) {
            stored.setOrgType(org.getOrgType());
        }
        stored.setSortOrder(org.getSortOrder());
        stored.setLastModifyTime(new Date());
        relevel(stored);
        putSystemObject(stored);
        return stored;
    }

    /**
     * Saves orgs dropped together under one parent with consecutive sort orders: the other
     * children at or after the first of those orders move on to make room, then each is updated.
     */
    public List<USMSOrganization> updateOrgs(List<USMSOrganization> list) throws HttpRPCException {
        if (list == null || list.isEmpty()) {
            return new ArrayList<USMSOrganization>();
        }
        String parentId = list.get(0).getParentOrgId();
        Set<String> ids = new HashSet<String>();
        int first = Integer.MAX_VALUE;
        for (USMSOrganization o : list) {
            existing(o.getId());
            ids.add(o.getId());
            first = Math.min(first, o.getSortOrder());
            if (parentId != null && !parentId.equals(o.getParentOrgId())) {
                parentId = null;
            }
        }
        if (parentId != null) {
            for (USMSOrganization sibling : childrenOf(parentId)) {
                if (!ids.contains(sibling.getId()) && sibling.getSortOrder() >= first) {
                    sibling.setSortOrder(sibling.getSortOrder() + list.size());
                }
            }
        }
        List<USMSOrganization> result = new ArrayList<USMSOrganization>();
        for (USMSOrganization o : list) {
            result.add(updateOrg(o));
        }
        return result;
    }

    /** Every org (tree and view-only ones), by level then sort order. */
    public List<USMSOrganization> getAllOrgs() throws HttpRPCException {
        List<USMSOrganization> result = new ArrayList<USMSOrganization>();
        for (USMSOrganization o : orgs().values()) {
            result.add(copyPlain(o));
        }
        Collections.sort(result);
        return result;
    }

    /**
     * The root with its nested childOrgList, children by sort order. With useOrgFilter only the
     * orgs the logged-in user may view (usms view_org) are kept, with the orgs on their way up.
     */
    public USMSOrganization getOrganizationTree(boolean useOrgFilter) throws HttpRPCException {
        USMSUser viewer = useOrgFilter ? context.currentUser() : null;
        return tree(orgs().get(USMSOrganization.ROOT_ID), viewer);
    }

    /** All orgs, as many as getOrganizationList pages through. */
    public int getOrganizationCount() throws HttpRPCException {
        return orgs().size();
    }

    public List<USMSOrganization> getOrganizationList(int start, int count) throws HttpRPCException {
        return page(getAllOrgs(), start, count);
    }

    public USMSOrganization getOrgFromTree(String orgId) throws HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public List<USMSOrganization> getChildrenFromOrg(String orgId) throws HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public DeltaSyncResult<USMSOrganization> getModifiedOrgListAfter(Date oldDate, long offset, long limit)
            throws HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public USMSOrganization getOrgByOrgNumber(String orgNumber) throws HttpRPCException {
        for (USMSOrganization o : orgs().values()) {
            if (orgNumber != null && orgNumber.equals(o.getOrgNumber())) {
                return copyPlain(o);
            }
        }
        return null;
    }

    /** True when the org is the root or hangs below it. */
    boolean isInTree(String orgId) {
        Set<String> seen = new HashSet<String>();
        USMSOrganization o = orgs().get(orgId);
        while (o != null && seen.add(o.getId())) {
            if (USMSOrganization.ROOT_ID.equals(o.getId())) {
                return true;
            }
            o = o.getParentOrgId() == null ? null : orgs().get(o.getParentOrgId());
        }
        return false;
    }

    /** Adds or renames the org's object in the system module. */
    void putSystemObject(USMSOrganization org) {
        context.service(PObjectRPCServiceImpl.class).putSystemObject(USMSOrganization.class.getSimpleName(),
                PObjectConst.POBJCET_NAME_ORG, org.getId(), org.getName());
    }

    /** A copy of the stored org with empty child and user lists. */
    public static USMSOrganization copyPlain(USMSOrganization o) {
        USMSOrganization c = copy(o);
        c.setChildOrgList(new ArrayList<USMSOrganization>());
        c.setUserList(new ArrayList<USMSUser>());
        return c;
    }

    /** A deep copy made by serialization, so stored objects are never handed out. */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T copy(T o) {
        if (o == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(o);
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The part of the list from offset on, at most limit long (all for a negative limit). */
    public static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, list.size()));
        int to = limit < 0 ? list.size() : (int) Math.min((long) from + limit, list.size());
        return new ArrayList<T>(list.subList(from, to));
    }

    public static HttpRPCException error(int code) {
        return new HttpRPCException(ErrCodeUtil.explain(code), code);
    }

    private USMSOrganization tree(USMSOrganization org, USMSUser viewer) {
        USMSOrganization node = copyPlain(org);
        for (USMSOrganization child : childrenOf(org.getId())) {
            USMSOrganization c = tree(child, viewer);
            if (c != null) {
                node.getChildOrgList().add(c);
            }
        }
        if (viewer != null && node.getChildOrgList().isEmpty()
                && !viewer.hasPermissionObject(ModuleConst.MODULE_MID, PermissionConst.VIEW_ORG,
                        USMSOrganization.class.getSimpleName(), org.getId())
                && !USMSOrganization.ROOT_ID.equals(org.getId())) {
            return null;
        }
        return node;
    }

    /** The stored children of an org, in tree order. */
    private List<USMSOrganization> childrenOf(String parentId) {
        List<USMSOrganization> children = new ArrayList<USMSOrganization>();
        for (USMSOrganization o : orgs().values()) {
            if (parentId.equals(o.getParentOrgId())) {
                children.add(o);
            }
        }
        Collections.sort(children, SIBLING_ORDER);
        return children;
    }

    private int maxChildOrder(String parentId) {
        int max = 0;
        if (parentId != null) {
            for (USMSOrganization o : childrenOf(parentId)) {
                max = Math.max(max, o.getSortOrder());
            }
        }
        return max;
    }

    private void collectSubtree(String id, Set<String> into) {
        if (into.add(id)) {
            for (USMSOrganization child : childrenOf(id)) {
                collectSubtree(child.getId(), into);
            }
        }
    }

    /** Sets the node level of the org (from its parent) and of everything below it. */
    private void relevel(USMSOrganization org) {
        USMSOrganization parent = org.getParentOrgId() == null ? null : orgs().get(org.getParentOrgId());
        if (parent != null) {
            org.setNodeLevel(parent.getNodeLevel() + 1);
        }
        for (USMSOrganization child : childrenOf(org.getId())) {
            relevel(child);
        }
    }

    private void checkOrgNumber(USMSOrganization org) throws HttpRPCException {
        if (isEmpty(org.getOrgNumber())) {
            return;
        }
        for (USMSOrganization o : orgs().values()) {
            if (org.getOrgNumber().equals(o.getOrgNumber()) && !o.getId().equals(org.getId())) {
                throw error(ErrCode.ORG_NUMBER_EXIST);
            }
        }
    }

    private USMSOrganization existing(String id) throws HttpRPCException {
        USMSOrganization o = id == null ? null : orgs().get(id);
        if (o == null) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        return o;
    }

    private Map<String, USMSOrganization> orgs() {
        return context.getData().getOrgs();
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
