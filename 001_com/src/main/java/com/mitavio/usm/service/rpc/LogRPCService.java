/*
 * HTTP RPC interface for reading log entries in pages, with each reader paired with a count:
 * unfiltered, filtered by UsmActionType, and filtered by a LogSearchType. Every method carries
 * HttpRPCSessionTokenRequired.
 */
package com.mitavio.usm.service.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.LogSearchType;
import com.mitavio.usm.common.UsmActionType;
import com.mitavio.usm.model.USMSLog;

import java.util.List;

@ServerInvoking(method = InvokingMethod.SERVICE_MAPPING, identifier = "com.mitavio.usm.webapp.service.impl.LogRPCServiceImpl")
public interface LogRPCService {
	@HttpRPCSessionTokenRequired
	public List<USMSLog> getLogRangeList(int start, int count)
			throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public int getLogCount() throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public List<USMSLog> getLogRangeListByActionType(UsmActionType type,
			int start, int count) throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public int getLogCountByActionType(UsmActionType type)
			throws HttpRPCException;

	/**
	 * Pass the same LogSearchType to getLogCountBySearch to size the pages.
	 */
	@HttpRPCSessionTokenRequired
	public List<USMSLog> getLogRangeListBySearch(LogSearchType search,
			int start, int count) throws HttpRPCException;

	@HttpRPCSessionTokenRequired
	public int getLogCountBySearch(LogSearchType search) throws HttpRPCException;
}
