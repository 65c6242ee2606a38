/*
 * HTTP RPC interface for roles, matching the RMI role service without the ActionLog argument;
 * every method carries HttpRPCSessionTokenRequired.
 */
package com.mitavio.usm.service.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.model.USMSRole;

import java.util.List;

@ServerInvoking(method = InvokingMethod.SERVICE_MAPPING, identifier = "com.mitavio.usm.webapp.service.impl.RoleRPCServiceImpl")
public interface RoleRPCService
{
	@HttpRPCSessionTokenRequired
	public USMSRole addRole(USMSRole role) throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public USMSRole updateRole(USMSRole role) throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public void deleteRole(USMSRole role) throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public List<USMSRole> getRoleList(String moduleId) throws HttpRPCException;

	/**
	 * Lists are module-scoped and ranged by start and end, while getRoleCount takes no module id,
	 * so its total is not per module.
	 */
	@HttpRPCSessionTokenRequired
	public List<USMSRole> getRoleRangeList(String moduleId, int start, int end)
			throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public int getRoleCount() throws HttpRPCException;
}
