/*
 * HTTP RPC interface for permissions and permission groups. Permissions have add, list-based
 * delete, single and batch update, reads by module, by group or by range, and a count. Groups have
 * add, update, a delete with a cascade flag, and a per-module list. All but the two import calls
 * carry HttpRPCSessionTokenRequired.
 */
package com.mitavio.usm.service.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.PermissionImportValidateResult;
import com.mitavio.usm.common.PermissionImportValidateWrapper;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;

import java.util.List;

@ServerInvoking(method = InvokingMethod.SERVICE_MAPPING, identifier = "com.mitavio.usm.webapp.service.impl.PermissionRPCServiceImpl")
public interface PermissionRPCService
{
	@HttpRPCSessionTokenRequired
	public USMSPermission addPermission(USMSPermission pms) throws HttpRPCException;

	/**
	 * Takes a list, so several permissions go in one call, unlike the single-permission delete of
	 * the RMI service.
	 */
	@HttpRPCSessionTokenRequired
	public void deletePermission(List<USMSPermission> pms) throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public USMSPermission updatePermission(USMSPermission pms) throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public List<USMSPermission> batchUpdatePermission(List<USMSPermission> pms)
			throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public List<USMSPermission> getPermissionsByModule(String moduleId)
			throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public List<USMSPermission> getPermissionsByPGroup(String pGroupId)
			throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public List<USMSPermission> getPermissionRange(String moduleId, int start,
			int end) throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public int getPermissionCount() throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public USMSPermissionGroup addPermissionGroup(USMSPermissionGroup groupPms)
			throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public USMSPermissionGroup updatePermissionGroup(USMSPermissionGroup groupPms)
			throws HttpRPCException;

	/**
	 * The cascade flag chooses between deletion modes; its effect is set by the implementation,
	 * not by this interface.
	 */
	@HttpRPCSessionTokenRequired
	public void deletePermissionGroup(USMSPermissionGroup groupPms, boolean cascade)
			throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public List<USMSPermissionGroup> getPermissionGroupsByModule(String moduleId)
			throws HttpRPCException;

	/**
	 * Validation takes wrapper items, while importPermission takes groups and permissions as two
	 * separate lists in one call.
	 */
	public PermissionImportValidateResult validatePermissionImport(
			List<PermissionImportValidateWrapper> validateData) throws HttpRPCException;

	public void importPermission(
			List<USMSPermissionGroup> pGroups, List<USMSPermission> pms)
			throws HttpRPCException;
}
