/*
 * Helpers for a tree of USMSOrganization objects linked through getChildOrgList, and for the Swing
 * tree nodes that wrap them. Counting, id lookup and sorting each recurse depth-first from the
 * given organization down through its child lists, and treat a null child list as a leaf.
 * searchNodebyOrg works on the UI tree instead: it walks it in post-order and matches nodes by
 * organization id. buildOrgByRefering creates a named organization placed relative to a reference
 * node and returns it wrapped in a BuildOrgResult.
 */
package com.mitavio.usm.client.util;

import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.model.USMSOrganization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class OrgTreeUtils {

    public OrgTreeUtils() {
    }
    
    /**
     * Codes for buildOrgByRefering. The NODE_POSITION pair picks the parent: the reference node's
     * parent or the reference node itself. The NODE_ORDER pair picks the side of the reference
     * node.
     */
    public static final int NODE_POSITION_SAME_LEVEL=100; //同级
    public static final int NODE_POSITION_NEXT_LEVEL=200; //下一级
    public static final int NODE_ORDER_ABOVE=10; //参考节点上面
    public static final int NODE_ORDER_BELOW=50; //参考节点下面
    public static Map<USMSOrganization, Integer> getAllOrgList(USMSOrganization organization){
        Map<USMSOrganization, Integer> resultMap=new TreeMap<USMSOrganization, Integer>();
        
        return resultMap;
    }

    /**
     * Counts the organization plus all its descendants. A root with two leaf children gives 1 + 1
     * + 1 = 3, and null gives 0.
     */
    public static int countOrgList(USMSOrganization org){
        if (org == null) {
            return 0;
        }
        int result = 1;
        if (org.getChildOrgList() == null) {
            return result;
        }
        for (USMSOrganization tempOrg : org.getChildOrgList()) {
            result += countOrgList(tempOrg);
        }
        return result;
    }

    /**
     * Returns the first node in post-order whose wrapped organization has the same id as
     * currentOrg, so descendants are checked before their ancestors. Returns null when nothing
     * matches. Each node's organization id must be non-null because equals is called on it.
     */
    public static SelectableTreeNode<UsmsOrgWrap4TreeUI>
            searchNodebyOrg(SelectableTreeNode<UsmsOrgWrap4TreeUI> root, USMSOrganization currentOrg) {
        Enumeration<SelectableTreeNode<UsmsOrgWrap4TreeUI>> e = root.postorderEnumeration();
        while (e.hasMoreElements()) {
            SelectableTreeNode<UsmsOrgWrap4TreeUI> node = e.nextElement();
            if (node.getUserObject().getOrg().getId().equals(currentOrg.getId())) {
                return node;
            }
        }
        return null;
    }

    /**
     * Pre-order search: the organization itself is checked before its children, and the first
     * match in child-list order wins. org must be non-null, while Id may be null because it is
     * only passed to equals.
     */
    public static USMSOrganization searchOrgById(USMSOrganization org, String Id) {
        if (org.getId().equals(Id)) {
            return org;
        }
        if (null == org.getChildOrgList()) {
            return null;
        }
        for (USMSOrganization orgTemp : org.getChildOrgList()) {
            USMSOrganization result = null;
            result = searchOrgById(orgTemp, Id);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
    
    /**
     * Sorts the list in place, ascending by getSortOrder. Collections.sort is stable, so entries
     * with equal orders keep their relative position.
     */
    private static void orderOrgListByOrderID(List<USMSOrganization> orgs){
        Collections.sort(orgs, new Comparator<USMSOrganization>() {

            @Override
            public int compare(USMSOrganization o1, USMSOrganization o2) {
                return o1.getSortOrder() - o2.getSortOrder();
            }
        });
    }
    
    /**
     * Without a reference list, the new organization becomes a child of referingNode with the
     * fixed sort order 550000. With a list, createPos chooses the parent and updown chooses the
     * side of the reference node.
     */
    public static BuildOrgResult buildOrgByRefering(String orgName, USMSOrganization root, USMSOrganization referingNode,
            int createPos, List<USMSOrganization> orderReferingNodes, int referingIndex, int updown) {
        USMSOrganization newOrg = new USMSOrganization();
        List<USMSOrganization> modifiedOrgs=new ArrayList<USMSOrganization>();
        newOrg.setName(orgName);
        if (orderReferingNodes == null) {
            newOrg.setSortOrder(100000 + 450000);
            newOrg.setParentOrgId(referingNode.getId());
        } else {
            if (createPos == NODE_POSITION_SAME_LEVEL) { //和参考节点同级
                newOrg.setParentOrgId(referingNode.getParentOrgId());
            } else if (createPos == NODE_POSITION_NEXT_LEVEL) {
                newOrg.setParentOrgId(referingNode.getId());
            }
            if (updown == NODE_ORDER_ABOVE) { //在参考节点上面
                if (referingIndex == 0) { //第一个
                    // Places the order halfway between 100000 and the first node's order. For
                    // example, a first order of 100200 gives (100200 - 100000) / 2 = 100, so the
                    // new order is 100100.
                    int evlOrderid = (orderReferingNodes.get(0).getSortOrder() - 100000) / 2;
                    if (evlOrderid < 30) { //空间不足
                    } else {
                        newOrg.setSortOrder(100000 + evlOrderid);
                    }
                }

            } else if (updown == NODE_ORDER_BELOW) { //在参考节点下面
                if (referingIndex > orderReferingNodes.size() - 1) { //末尾
                } else { //插入中间

                }
            }
        }
        
        BuildOrgResult buildOrgResult=new BuildOrgResult();
        buildOrgResult.setNewBuildOrg(newOrg);
        return buildOrgResult;
    }

    public static void getDeepCount(USMSOrganization org) {
        int deep = 0;
        String tempParentId = org.getParentOrgId();

    }
    /**
     * Sorts every child list in the subtree in place, parent list first and then each child
     * recursively. A null organization or a null child list ends that branch.
     */
    public static void orderOrgByOrgorderID(USMSOrganization org) {
        if (org == null) {
            return;
        }
        List<USMSOrganization> childs = org.getChildOrgList();
        if (childs == null) {
            return;
        }
        orderOrgListByOrderID(childs);
        for (USMSOrganization child : childs) {
            orderOrgByOrgorderID(child);
        }
    }
    /**
     * Carries the organization built by buildOrgByRefering together with a list of other
     * organizations changed by the build. The list starts empty rather than null unless
     * setModifiedOrgs replaces it.
     */
    public static class BuildOrgResult{
        private USMSOrganization newBuildOrg=null;
        private List<USMSOrganization>modifiedOrgs=null;
        public BuildOrgResult(){
            modifiedOrgs=new ArrayList<USMSOrganization>();
        }
        public USMSOrganization getNewBuildOrg() {
            return newBuildOrg;
        }

        public void setNewBuildOrg(USMSOrganization newBuildOrg) {
            this.newBuildOrg = newBuildOrg;
        }

        public List<USMSOrganization> getModifiedOrgs() {
            return modifiedOrgs;
        }

        public void setModifiedOrgs(List<USMSOrganization> modifiedOrgs) {
            this.modifiedOrgs = modifiedOrgs;
        }
    }
}
