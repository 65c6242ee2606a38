/*
 * HTTP RPC interface for organizations, covering the RMI organization calls without an ActionLog
 * and adding a batch update, a full list and a lookup by organization number. Most methods carry
 * HttpRPCSessionTokenRequired; updateOrg, getChildrenFromOrg, getModifiedOrgListAfter and
 * getOrgByOrgNumber do not.
 */
package com.mitavio.usm.service.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.DelOrgActionType;
import com.mitavio.usm.common.DeltaSyncResult;
import com.mitavio.usm.model.USMSOrganization;

import java.util.Date;
import java.util.List;

@ServerInvoking(method = InvokingMethod.SERVICE_MAPPING, identifier = "com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl")
public interface OrgRPCService {
	@HttpRPCSessionTokenRequired
	public USMSOrganization addOrg(USMSOrganization org) throws HttpRPCException;
	
	@HttpRPCSessionTokenRequired
	public void deleteOrg(USMSOrganization org , DelOrgActionType aType) throws HttpRPCException;
	
	public USMSOrganization updateOrg(USMSOrganization org) throws HttpRPCException;
	
	@HttpRPCSessionTokenRequired
	public List<USMSOrganization> updateOrgs(List<USMSOrganization> org) throws HttpRPCException;
	
	@HttpRPCSessionTokenRequired
	public List<USMSOrganization> getAllOrgs() throws HttpRPCException;
		
	@HttpRPCSessionTokenRequired
	public USMSOrganization getOrganizationTree(boolean useOrgFilter) throws HttpRPCException;
	
	@HttpRPCSessionTokenRequired
	public int getOrganizationCount() throws HttpRPCException;
	
	@HttpRPCSessionTokenRequired
	public List<USMSOrganization> getOrganizationList(int start,int count) throws HttpRPCException;
	
	@HttpRPCSessionTokenRequired
	public USMSOrganization getOrgFromTree(String orgId) throws HttpRPCException;
	
	public List<USMSOrganization> getChildrenFromOrg(String orgId) throws HttpRPCException;
	
	/**
	 * offset and limit are long here, while getOrganizationList pages with int values.
	 */
	public DeltaSyncResult<USMSOrganization> getModifiedOrgListAfter(Date oldDate,long offset,long limit) throws HttpRPCException;
	
	public USMSOrganization getOrgByOrgNumber(String orgNumber) throws HttpRPCException;

}
