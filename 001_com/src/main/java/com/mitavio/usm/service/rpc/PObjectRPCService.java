/*
 * HTTP RPC interface for permission objects: add, update, delete, module-scoped list and range
 * reads, an unscoped count, and a two-call import. The six management calls carry
 * HttpRPCSessionTokenRequired; the two import calls do not.
 */
package com.mitavio.usm.service.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.PObjectImportValidateResult;
import com.mitavio.usm.common.PObjectImportValidateWrapper;
import com.mitavio.usm.model.USMSPermissionObject;

import java.util.List;

@ServerInvoking(method = InvokingMethod.SERVICE_MAPPING, identifier = "com.mitavio.usm.webapp.service.impl.PObjectRPCServiceImpl")
public interface PObjectRPCService
{
	@HttpRPCSessionTokenRequired
	public USMSPermissionObject addPObject(USMSPermissionObject pObject) throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public USMSPermissionObject updatePObject(USMSPermissionObject pObject) throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public void deletePObject(USMSPermissionObject pObject) throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public List<USMSPermissionObject> getPObjectList(String moduleId) throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public List<USMSPermissionObject> getPObjectRangeList(String moduleId,
			int start, int end) throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public int getPObjectCount() throws HttpRPCException;

	/**
	 * Validation takes PObjectImportValidateWrapper items and returns a result, while
	 * importPObject takes USMSPermissionObject items, so the two calls work on different item
	 * types.
	 */
	public PObjectImportValidateResult validatePObjectImport(
			List<PObjectImportValidateWrapper> valiateData) throws HttpRPCException;

	public void importPObject(List<USMSPermissionObject> pobjList)
			throws HttpRPCException;

}
