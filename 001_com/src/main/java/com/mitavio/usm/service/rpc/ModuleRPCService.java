/*
 * HTTP RPC interface for modules, mirroring the RMI module service without an ActionLog argument
 * and adding add and list calls for USMSModuleWrapper. Every method carries
 * HttpRPCSessionTokenRequired.
 */
package com.mitavio.usm.service.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.USMSModuleWrapper;
import com.mitavio.usm.model.USMSModule;

import java.util.List;

@ServerInvoking(method = InvokingMethod.SERVICE_MAPPING, identifier = "com.mitavio.usm.webapp.service.impl.ModuleRPCServiceImpl")
public interface ModuleRPCService {
	@HttpRPCSessionTokenRequired
	public USMSModule addModule(USMSModule module) throws HttpRPCException;
	
	/**
	 * Deletion returns nothing, so the caller learns of failure only through HttpRPCException.
	 */
	@HttpRPCSessionTokenRequired
	public void delModule(USMSModule module) throws HttpRPCException;
	
	@HttpRPCSessionTokenRequired
	public USMSModule updateModule(USMSModule module) throws HttpRPCException;
	
	@HttpRPCSessionTokenRequired
	public List<USMSModule> getAllModuleList() throws HttpRPCException;
	
	@HttpRPCSessionTokenRequired
	public USMSModule getModuleById(String id) throws HttpRPCException;

	/**
	 * Wrappers have their own add and list calls but no update or delete in this interface.
	 */
	@HttpRPCSessionTokenRequired
	public USMSModuleWrapper addModuleWrapper(USMSModuleWrapper moduleWrapper)
			throws HttpRPCException;
	
	@HttpRPCSessionTokenRequired
	public List<USMSModuleWrapper> getAllModuleWrappers()
			throws HttpRPCException;
}
