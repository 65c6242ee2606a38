/*
 * HTTP RPC interface for certificates, whose ServerInvoking identifier names an implementation
 * class: adding root and issued certificates, binding one to a hardware key, listing and fetching
 * them, and switching their state. Only addRootCert carries HttpRPCSessionTokenRequired.
 */
package com.mitavio.usm.service.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.model.Cert;
import com.mitavio.usm.model.UserHWKeyBindingInfo;

import java.util.List;

@ServerInvoking(method = InvokingMethod.SERVICE_MAPPING, identifier = "com.mitavio.usm.webapp.service.impl.CertRPCServiceImpl")
public interface CertRPCService
{
	@HttpRPCSessionTokenRequired
	public Cert addRootCert(Cert rootCert) throws HttpRPCException;

	/**
	 * The issued certificate is added under the root certificate named by rootCertId.
	 */
	public Cert addIssueCert(String rootCertId, Cert tobeaddedCert) throws HttpRPCException;

	public List<Cert> getIssueCertsByUserId(String userId) throws HttpRPCException;

	public Cert bindCertToHWKey(UserHWKeyBindingInfo bindingData, Cert cert)
			throws HttpRPCException;
	
	public List<Cert> getRootCerts() throws HttpRPCException;
	
	public Cert getCertsById(String certId) throws HttpRPCException;
	
	public Cert changeCertState(Cert cert,boolean newState) throws HttpRPCException;
}
