/*
 * Stand-in server (replaces the real USMS server, which is not available): root certificates and
 * the user certificates issued from them, made with BouncyCastle (RSA 2048, SHA256withRSA).
 * A Cert carries the X.509 certificate (DER) in publicKey and a PKCS#12 file with the key and chain,
 * protected by the password sent with the request, in privateKey; the password is not kept. Issued
 * certificates show as normal while userCertStatus is true; revoking clears it and validState.
 */
package com.mitavio.usm.webapp.service.impl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.BindingState;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.model.Cert;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.usm.service.rpc.CertRPCService;
import com.mitavio.usm.webapp.ServerContext;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.error;
import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.isEmpty;

public class CertRPCServiceImpl implements CertRPCService {

    private final ServerContext context;
    private final SecureRandom random = new SecureRandom();
    /** All certificates by id, root and issued, in the order made. */
    private final Map<String, Cert> certs = new LinkedHashMap<String, Cert>();
    /** The signing material of the root certificates, by id. */
    private final Map<String, PrivateKey> rootKeys = new HashMap<String, PrivateKey>();
    private final Map<String, X509Certificate> rootX509s = new HashMap<String, X509Certificate>();

    public CertRPCServiceImpl(ServerContext context) {
        this.context = context;
    }

    /**
     * Makes a self-signed root certificate from the name and address fields; missing validity
     * dates default to now and ten years on.
     */
    public Cert addRootCert(Cert rootCert) throws HttpRPCException {
        if (rootCert == null || isEmpty(rootCert.getName())) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        Cert cert = fill(rootCert, 10);
        KeyPair pair = newKeyPair();
        X500Name subject = subject(cert);
        X509Certificate x509 = sign(subject, pair, subject, pair.getPrivate(), cert, true);
        cert.setIssuer(cert.getName());
        cert.setRootCertId(null);
        cert.setUserCertStatus(false);
        cert.setValidState(true);
        store(cert, x509, pair.getPrivate(), new X509Certificate[] { x509 });
        rootKeys.put(cert.getId(), pair.getPrivate());
        rootX509s.put(cert.getId(), x509);
        return cert;
    }

    /**
     * Issues a certificate to tobeaddedCert.userId, signed by the root rootCertId (or, when null,
     * tobeaddedCert.rootCertId); missing dates default to now and one year on, and the name to the
     * user's name. The root must exist and be valid, the user must exist.
     */
    public Cert addIssueCert(String rootCertId, Cert tobeaddedCert) throws HttpRPCException {
        if (tobeaddedCert == null) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        String rootId = rootCertId != null ? rootCertId : tobeaddedCert.getRootCertId();
        Cert root = rootId == null ? null : certs.get(rootId);
        USMSUser user = tobeaddedCert.getUserId() == null ? null : context.getData().getUsers().get(tobeaddedCert.getUserId());
        if (root == null || !rootKeys.containsKey(rootId) || user == null) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        if (!root.isValidState()) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        if (isEmpty(tobeaddedCert.getName())) {
            tobeaddedCert.setName(user.getName());
        }
        Cert cert = fill(tobeaddedCert, 1);
        KeyPair pair = newKeyPair();
        X509Certificate rootX509 = rootX509s.get(rootId);
        X509Certificate x509 = sign(X500Name.getInstance(rootX509.getSubjectX500Principal().getEncoded()), pair,
                subject(cert), rootKeys.get(rootId), cert, false);
        cert.setIssuer(root.getName());
        cert.setRootCertId(rootId);
        cert.setUserCertStatus(true);
        cert.setValidState(true);
        store(cert, x509, pair.getPrivate(), new X509Certificate[] { x509, rootX509 });
        return cert;
    }

    public List<Cert> getIssueCertsByUserId(String userId) throws HttpRPCException {
        List<Cert> list = new ArrayList<Cert>();
        for (Cert c : certs.values()) {
            if (c.getRootCertId() != null && userId != null && userId.equals(c.getUserId())) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * Records that the key in bindingData carries cert: the user's binding of that key gets the
     * certificate's id and state cert (a new binding is added when the key is not bound yet).
     * The certificate must be the user's and in force; a key bound to another user is refused.
     * Returns the certificate, whose files are then written onto the key.
     */
    public Cert bindCertToHWKey(UserHWKeyBindingInfo bindingData, Cert cert) throws HttpRPCException {
        Cert stored = cert == null ? null : certs.get(cert.getId());
        if (bindingData == null || bindingData.getHwKeyId() == null || stored == null) {
            throw error(stored == null ? ErrCode.NO_SUCH_RECORD : ErrCode.ILLEGAL_ARGUMENT);
        }
        if (!stored.isUserCertStatus() || !stored.getUserId().equals(bindingData.getUserId())) {
            throw error(ErrCode.ILLEGAL_ARGUMENT);
        }
        UserHWKeyBindingInfo binding = null;
        for (UserHWKeyBindingInfo b : context.getData().getHwKeyBindings()) {
            if (bindingData.getHwKeyId().equals(b.getHwKeyId())) {
                if (!bindingData.getUserId().equals(b.getUserId())) {
                    throw error(ErrCode.USE_HWKEY_BINDING_INFO_EXIST);
                }
                binding = b;
            }
        }
        if (binding == null) {
            binding = bindingData;
            context.getData().getHwKeyBindings().add(binding);
        }
        binding.setBindingCertId(stored.getId());
        binding.setBindingState(BindingState.cert.name());
        return stored;
    }

    public List<Cert> getRootCerts() throws HttpRPCException {
        List<Cert> list = new ArrayList<Cert>();
        for (Cert c : certs.values()) {
            if (c.getRootCertId() == null) {
                list.add(c);
            }
        }
        return list;
    }

    /** Any certificate, root or issued, by its own id (the screens download its files). */
    public Cert getCertsById(String certId) throws HttpRPCException {
        Cert c = certId == null ? null : certs.get(certId);
        if (c == null) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        return c;
    }

    /** newState false revokes (the client's only use), true restores. */
    public Cert changeCertState(Cert cert, boolean newState) throws HttpRPCException {
        Cert c = cert == null || cert.getId() == null ? null : certs.get(cert.getId());
        if (c == null) {
            throw error(ErrCode.NO_SUCH_RECORD);
        }
        c.setValidState(newState);
        if (c.getRootCertId() != null) {
            c.setUserCertStatus(newState);
        }
        return c;
    }

    /** The request's descriptive fields, a new id and the validity period (default years). */
    private Cert fill(Cert req, int years) {
        Cert cert = new Cert();
        cert.setId(UUID.randomUUID().toString());
        cert.setName(req.getName());
        cert.setUserId(req.getUserId());
        cert.setCountryName(req.getCountryName());
        cert.setCitiesAndProvince(req.getCitiesAndProvince());
        cert.setAddress(req.getAddress());
        cert.setOrganizationName(req.getOrganizationName());
        cert.setUnitName(req.getUnitName());
        cert.setPassword(req.getPassword());
        Date start = req.getStartTime() != null ? req.getStartTime() : new Date();
        Date end = req.getEndTime();
        if (end == null) {
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            c.add(Calendar.YEAR, years);
            end = c.getTime();
        }
        cert.setStartTime(start);
        cert.setEndTime(end);
        return cert;
    }

    /** CN name, OU unit, O organisation, STREET address, ST province/city, C country (two letters only). */
    private static X500Name subject(Cert cert) {
        X500NameBuilder b = new X500NameBuilder(BCStyle.INSTANCE);
        if (cert.getCountryName() != null && cert.getCountryName().matches("[A-Za-z]{2}")) {
            b.addRDN(BCStyle.C, cert.getCountryName().toUpperCase());
        }
        if (!isEmpty(cert.getCitiesAndProvince())) {
            b.addRDN(BCStyle.ST, cert.getCitiesAndProvince());
        }
        if (!isEmpty(cert.getAddress())) {
            b.addRDN(BCStyle.STREET, cert.getAddress());
        }
        if (!isEmpty(cert.getOrganizationName())) {
            b.addRDN(BCStyle.O, cert.getOrganizationName());
        }
        if (!isEmpty(cert.getUnitName())) {
            b.addRDN(BCStyle.OU, cert.getUnitName());
        }
        b.addRDN(BCStyle.CN, cert.getName());
        return b.build();
    }

    private KeyPair newKeyPair() throws HttpRPCException {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048, random);
            return g.generateKeyPair();
        } catch (Exception ex) {
            throw internal(ex);
        }
    }

    private X509Certificate sign(X500Name issuer, KeyPair subjectPair, X500Name subject, PrivateKey issuerKey, Cert cert,
            boolean ca) throws HttpRPCException {
        try {
            X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(issuer, new BigInteger(64, random).add(BigInteger.ONE),
                    cert.getStartTime(), cert.getEndTime(), subject, subjectPair.getPublic());
            b.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
            b.addExtension(Extension.keyUsage, true, new KeyUsage(ca ? KeyUsage.keyCertSign | KeyUsage.cRLSign
                    : KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
            return new JcaX509CertificateConverter().getCertificate(
                    b.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
        } catch (Exception ex) {
            throw internal(ex);
        }
    }

    /** Sets the DER certificate and the PKCS#12 file (key and chain, the request's password), then forgets the password. */
    private void store(Cert cert, X509Certificate x509, PrivateKey key, X509Certificate[] chain) throws HttpRPCException {
        try {
            char[] pwd = cert.getPassword() == null ? new char[0] : cert.getPassword().toCharArray();
            KeyStore p12 = KeyStore.getInstance("PKCS12");
            p12.load(null, null);
            p12.setKeyEntry(cert.getName(), key, pwd, chain);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            p12.store(out, pwd);
            cert.setPublicKey(x509.getEncoded());
            cert.setPrivateKey(out.toByteArray());
        } catch (Exception ex) {
            throw internal(ex);
        }
        cert.setPassword(null);
        certs.put(cert.getId(), cert);
    }

    private static HttpRPCException internal(Exception ex) {
        ex.printStackTrace();
        return error(ErrCode.APP_SERVER_INTERNAL_ERROR);
    }
}
