/*
 * HTTP RPC interface for logging in and out and for looking up a user by module credentials,
 * module id or key. None of its methods carries HttpRPCSessionTokenRequired, and only the two
 * login methods also throw LoginException.
 */
package com.mitavio.usm.service.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.LoginException;
import com.mitavio.usm.common.LoginResult;
import com.mitavio.usm.model.USMSUser;

import java.util.Properties;

@ServerInvoking(method = InvokingMethod.SERVICE_MAPPING, identifier = "com.mitavio.usm.webapp.service.impl.LoginRPCServiceImpl")
public interface LoginRPCService
{
	public LoginResult login(String loginName, String encryptedPassword)
			throws HttpRPCException, LoginException;

	public void logout() throws HttpRPCException;

	public USMSUser getUSMSUserByModuleUserNameAndPwd(String moduleId,String userId, String encryptedPassword)
			throws HttpRPCException;

	public USMSUser getUSMSUserByModuleId(String moduleId,String userId) throws HttpRPCException;

	public USMSUser getUSMSUserByKey(String keyType, String keyValue) throws HttpRPCException;

	/**
	 * Hardware key login takes its inputs as a Properties bag instead of typed arguments, so the
	 * key names are whatever the server-side code reads.
	 */
	public LoginResult loginForHWKey(Properties loginBean) throws HttpRPCException, LoginException;
}
