/*
 * Finds nodes and organizations in two trees and prepares new organizations. Searches on the UI
 * tree match view nodes by ID or view ID, and organization nodes by ID. Organization-side methods
 * recurse over getChildOrgList to find an organization by ID or sort children by sortOrder.
 * buildOrgByRefering places a new organization relative to reference nodes.
 */
package com.mitavio.usm.client.util;

import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.usm.model.USMSOrganization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MutiPViewUtils {
	
	/**
	 * Position values choose the new organization's parent in buildOrgByRefering and order values
	 * choose above or below; both are compared only by equality.
	 */
	public static final int NODE_POSITION_SAME_LEVEL = 100;
	public static final int NODE_POSITION_NEXT_LEVEL = 200;
	public static final int NODE_ORDER_ABOVE = 10;
	public static final int NODE_ORDER_BELOW = 50;
	
	public static Map<USMSOrganization, Integer> getAllOrgList(USMSOrganization root){
		TreeMap<USMSOrganization, Integer> map = new TreeMap<USMSOrganization, Integer>();
		return map;
	}
	public static SelectableTreeNode<ViewOrOrgWrap4TreeUI> searchNodebyMutiPViewNode(SelectableTreeNode<ViewOrOrgWrap4TreeUI> root,USMSOrgMutiPViewNode mutiPViewNode){
		// Postorder visits descendants before ancestors, so if several view nodes share the ID the
		// first in postorder is returned; null means no match.
		Enumeration<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> e = root.postorderEnumeration();
		while(e.hasMoreElements()){
			SelectableTreeNode<ViewOrOrgWrap4TreeUI> node= e.nextElement();
			// Nodes typed "org" are skipped; every other node is read through getViewNode and
			// compared by ID.
			if("org".equals(node.getUserObject().getType()))
				continue;
			if(node.getUserObject().getViewNode().getId().equals(mutiPViewNode.getId())){
				return node;
			}
		}
		return null;
	}
	public static SelectableTreeNode<ViewOrOrgWrap4TreeUI> searchNodebyMutiPViewMPVID(SelectableTreeNode<ViewOrOrgWrap4TreeUI> root,String mutiPViewMPVID){
		Enumeration<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> e = root.postorderEnumeration();
		while(e.hasMoreElements()){
			SelectableTreeNode<ViewOrOrgWrap4TreeUI> node= e.nextElement();
			if("org".equals(node.getUserObject().getType()))
				continue;
			if(node.getUserObject().getViewNode().getViewId().equals(mutiPViewMPVID)){
				return node;
			}
		}
		return null;
	}
	
	public static SelectableTreeNode<ViewOrOrgWrap4TreeUI> searchNodebyOrgWrapper(SelectableTreeNode<ViewOrOrgWrap4TreeUI> root,USMSOrganizationViewWrapper orgWrapper){
		Enumeration<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> e = root.postorderEnumeration();
		while(e.hasMoreElements()){
			SelectableTreeNode<ViewOrOrgWrap4TreeUI> node= e.nextElement();
			// The reverse filter: "view" nodes are skipped and organizations match by their
			// wrapped organization's ID, not by wrapper identity.
			if("view".equals(node.getUserObject().getType()))
				continue;
			if(node.getUserObject().getOrgWrapper().getOrg().getId().equals(orgWrapper.getOrg().getId())){
				return node;
			}
		}
		return null;
	}
	
	/**
	 * Depth-first preorder: the given organization is checked before its children and the first
	 * match down the leftmost branch wins; null when nothing has uid.
	 */
	public static USMSOrganization searchOrgById(USMSOrganization organization,String uid){
		if(organization.getId().equals(uid)){
			return organization;
		}
		if( null != organization.getChildOrgList()){
			for(USMSOrganization child:organization.getChildOrgList()){
				USMSOrganization org = null;
				org = searchOrgById(child,uid);
				if(org!=null)
					return org;
			}
		}
		return null;
	}
	
	private static void orderOrgListByOrderID(List<USMSOrganization> orgs){
		// Sorts the list in place ascending by sortOrder; Collections.sort is stable, so equal
		// orders keep their existing sequence.
		Collections.sort(orgs,new Comparator<USMSOrganization>(){

			@Override
			public int compare(USMSOrganization org1,
					USMSOrganization org2) {
				return org1.getSortOrder() - org2.getSortOrder();
			}
		});
	}
	
	/**
	 * 根据参考节点获建组织结构
	 * @param name 组织点显示名称
	 * @param posRefering 位置参考节点
	 * @param position
	 * @param orderReferingNodes  排序参考节点列表
	 * @param referingIndex 排序参考节点的index
	 * @param updown 指在参考节点的前还是后
	 * @return 新建组织
	 */
	public static BuildOrgResult buildOrgByRefering(String name,USMSOrganization root, USMSOrganization posRefering,int position,List<USMSOrganization> orderReferingNodes,int referingIndex,int updown){
		USMSOrganization org = new USMSOrganization();
		List<USMSOrganization> targetOrderList = new ArrayList<USMSOrganization>();
		org.setName(name);
		// With no reference list the new organization becomes a child of posRefering with a
		// default sortOrder of 550000.
		if(orderReferingNodes==null){
			org.setSortOrder(550000);
			org.setParentOrgId(posRefering.getId());
		}else{
			// SAME_LEVEL makes it a sibling by copying posRefering's parent ID, NEXT_LEVEL a
			// child; any other position leaves the parent unset.
			if(position==NODE_POSITION_SAME_LEVEL){
				org.setParentOrgId(posRefering.getParentOrgId());
			}else if(position==NODE_POSITION_NEXT_LEVEL){
				org.setParentOrgId(posRefering.getId());
			}
			if(updown==NODE_ORDER_ABOVE){
				if(referingIndex==0){
					// Halves the gap between the first reference node's sortOrder and a base of
					// 100000. A first sortOrder of 100100 gives 50 and a new order of 100050. At
					// 100040 the half is 20, below 30, so no sortOrder is set.
					int evlOrderid =(orderReferingNodes.get(0).getSortOrder()-100000)/2;
					if(evlOrderid>=30){
						org.setSortOrder(evlOrderid+100000);
					}else{
						
					}
				}
			}else if(updown==NODE_ORDER_BELOW){
				if(referingIndex> orderReferingNodes.size()-1){
					
				}else{
					
				}
			}
			
			
			
		}
		BuildOrgResult result =  new BuildOrgResult();
		result.setNewBuildOrg(org);
		return result;
	}
	
	/**
	 * Carries the new organization and a list for reordered organizations; the constructor starts
	 * that list empty, so the getter returns non-null until a caller sets null.
	 */
	public static class BuildOrgResult{
		private USMSOrganization newBuildOrg = null;
		private List<USMSOrganization> modifiedOrgs = null;
		public BuildOrgResult(){
			this.modifiedOrgs = new ArrayList<USMSOrganization>();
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
	
	public static void getDeepCount(USMSOrganization root){
		int i = 0;
		root.getParentOrgId();
		
	}
	
	
	
	/**
	 * Sorts every child list in the subtree in place, the parent's level first, then recurses into
	 * each child; a null organization or child list ends that branch.
	 */
	public static void orderOrgByOrgorderID(USMSOrganization org){
		if(org==null)
			return;
		List<USMSOrganization> childs = org.getChildOrgList();
		if(childs==null)
			return;
		orderOrgListByOrderID(childs);
		for(USMSOrganization child:childs){
			orderOrgByOrgorderID(child);
		}
	}
	
	
}
