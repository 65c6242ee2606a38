/*
 * Remote interface for organization records: add, update and delete take an ActionLog, while the
 * readers return the tree, a count, a page, one node, its children, or changes since a date.
 */
package com.mitavio.usm.service.rmi;

import com.mitavio.usm.common.DelOrgActionType;
import com.mitavio.usm.common.DeltaSyncResult;
import com.mitavio.usm.model.ActionLog;
import com.mitavio.usm.model.USMSOrganization;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

public interface OrgRMIService extends Remote {
	public USMSOrganization addOrg(ActionLog actionLog , USMSOrganization org) throws RemoteException;

	public void deleteOrg(ActionLog actionLog , USMSOrganization org , DelOrgActionType aType) throws RemoteException;

	public USMSOrganization updateOrg(ActionLog actionLog , USMSOrganization org) throws RemoteException;

	/**
	 * Returns a single organization rather than a list.
	 */
	public USMSOrganization getOrganizationTree(boolean useFilter) throws RemoteException;

	public int getOrganizationCount() throws RemoteException;

	/**
	 * Pairs with getOrganizationCount for paging; the second argument is named rows here.
	 */
	public List<USMSOrganization> getOrganizationList(int start, int rows)
			throws RemoteException;

	public USMSOrganization getOrgFromTree(String orgId) throws RemoteException;
	
	public List<USMSOrganization> getChildrenFromOrg(String orgId) throws RemoteException;
	
	/**
	 * Takes offset and limit as long values and wraps the page in a DeltaSyncResult.
	 */
	public DeltaSyncResult<USMSOrganization> getModifiedOrgListAfter(Date since,
			long offset, long limit) throws RemoteException;

}
