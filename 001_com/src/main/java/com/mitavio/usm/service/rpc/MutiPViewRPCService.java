/*
 * HTTP RPC interface for organization views and their nodes: views and nodes each have add, delete
 * and update calls, getViewTree returns a single node for a view, and two readers report
 * organizations left out of a view. The wrapper calls take a needClone or filterDirty flag. None
 * of its methods carries HttpRPCSessionTokenRequired.
 */
package com.mitavio.usm.service.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.usm.model.USMSOrganization;

import java.util.List;

@ServerInvoking(method = InvokingMethod.SERVICE_MAPPING, identifier = "com.mitavio.usm.webapp.service.impl.MutiPViewRPCServiceImpl")
public interface MutiPViewRPCService {
	public USMSOrgMutiPView addView(USMSOrgMutiPView view)
			throws HttpRPCException;

	public void deleteView(USMSOrgMutiPView view) throws HttpRPCException;

	public USMSOrgMutiPView updateView(USMSOrgMutiPView view)
			throws HttpRPCException;

	public List<USMSOrgMutiPView> getMutiPViews() throws HttpRPCException;

	public USMSOrgMutiPViewNode addViewNode(USMSOrgMutiPViewNode node)
			throws HttpRPCException;

	public void delViewNode(USMSOrgMutiPViewNode node) throws HttpRPCException;

	public USMSOrgMutiPViewNode updateViewNode(USMSOrgMutiPViewNode node)
			throws HttpRPCException;

	public USMSOrgMutiPViewNode getViewTree(USMSOrgMutiPView view)
			throws HttpRPCException;

	/**
	 * Returns plain organizations as a list, whereas getViewOrgsNotInView returns a single view
	 * node.
	 */
	public List<USMSOrganization> getUnusedOrgsInView(USMSOrgMutiPView view)
			throws HttpRPCException;

	public USMSOrgMutiPViewNode getViewOrgsNotInView(USMSOrgMutiPView view)
			throws HttpRPCException;

	/**
	 * addOrgViewWrapper and delOrgViewWrapper share the needClone flag, while updateOrgViewWrapper
	 * takes filterDirty instead.
	 */
	public USMSOrganizationViewWrapper addOrgViewWrapper(
			USMSOrganizationViewWrapper viewWrapper,
			boolean needClone) throws HttpRPCException;

	public USMSOrganizationViewWrapper updateOrgViewWrapper(
			USMSOrganizationViewWrapper viewWrapper,boolean filterDirty)
			throws HttpRPCException;

	public void delOrgViewWrapper(
			USMSOrganizationViewWrapper viewWrapper,
			boolean needClone) throws HttpRPCException;
}
