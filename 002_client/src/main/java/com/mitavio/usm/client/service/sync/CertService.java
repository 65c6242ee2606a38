/*
 * Blocking client for certificate operations on the server. The constructor builds an HTTP RPC
 * proxy for CertRPCService at the server URL taken from ServiceConfig. Each method passes its
 * arguments to the proxy call of the same name and returns the reply unchanged. On an
 * HttpRPCException every method logs it at SEVERE and rethrows it, so callers still see the
 * failure. The class holds no state beyond the proxy, so once construction succeeds the methods
 * can be called in any order.
 */
package com.mitavio.usm.client.service.sync;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.model.Cert;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.usm.service.rpc.CertRPCService;

import java.net.MalformedURLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 证书服务的同步调用接口
 */
public class CertService {

    /**
     * Set once by the constructor and used by every method below.
     */
    private CertRPCService cs = null;

    /**
     * A MalformedURLException raised while building the proxy reaches the caller unlogged, unlike
     * the RPC failures handled in the methods below.
     */
    public CertService() throws MalformedURLException {
        cs = (CertRPCService) HttpRPC.getService(CertRPCService.class, ServiceConfig.getUsmsServerURL());
    }

    public Cert addRootCert(Cert cert) throws HttpRPCException {
        // The null starting value is never returned on failure, because the catch rethrows. A null
        // return means the proxy call itself returned null.
        Cert rootCert = null;
        try {
            rootCert = cs.addRootCert(cert);
        } catch (HttpRPCException ex) {
            // Records go to the logger named after UserService, not CertService, so the logging
            // settings for that name decide whether they appear. The null message leaves only the
            // exception in the record.
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            // Rethrowing after logging keeps the checked exception visible to the caller, so no
            // failure ends here.
            throw ex;
        }
        return rootCert;
    }

    /**
     * The root certificate id and the certificate to issue are sent together. The result is
     * whatever certificate the server returns for that pair.
     */
    public Cert addIssueCert(String rootCertId, Cert issueCert) throws HttpRPCException {
        Cert res = null;
        try {
            res = cs.addIssueCert(rootCertId, issueCert);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return res;
    }

    /**
     * Returns the server's list of issued certificates for the user id as is. No filtering or
     * copying happens on this side.
     */
    public List<Cert> getIssueCertsByUserId(String userId) throws HttpRPCException {
        List<Cert> list = null;
        try {
            list = cs.getIssueCertsByUserId(userId);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return list;
    }

    /**
     * Takes no arguments and returns the server's list of root certificates unchanged.
     */
    public List<Cert> getRootCerts() throws HttpRPCException {
        List<Cert> list = null;
        try {
            list = cs.getRootCerts();
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return list;
    }

    /**
     * Looks up a single certificate by id. Whatever the proxy returns, including null, is passed
     * back as is.
     */
    public Cert getCertsById(String id) throws HttpRPCException {
        Cert cert = null;
        try {
            cert = cs.getCertsById(id);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return cert;
    }
    
    /**
     * Sends the hardware-key binding info together with the certificate and returns the
     * certificate the server sends back.
     */
    public Cert bindCertToHWKey(UserHWKeyBindingInfo info, Cert cert) throws HttpRPCException {
        Cert res = null;
        try {
            res = cs.bindCertToHWKey(info, cert);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return res;
    }
    
    /**
     * The valid flag is passed through unchanged. Both true and false go to the same server call,
     * and its returned certificate is handed back.
     */
    public Cert changeCertState(Cert cert,boolean valid) throws HttpRPCException{
        Cert res = null;
        try {
            res = cs.changeCertState(cert,valid);
        } catch (HttpRPCException ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return res;
    }
}
