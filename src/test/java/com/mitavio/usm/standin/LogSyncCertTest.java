package com.mitavio.usm.standin;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.client.service.sync.CertService;
import com.mitavio.usm.client.service.sync.LoginService;
import com.mitavio.usm.client.service.sync.SyncService;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.sync.connector.SyncConnectorConfig;
import com.mitavio.usm.common.sync.connector.SyncConnectorStatusType;
import com.mitavio.usm.model.Cert;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.usm.webapp.StandInServer;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The operation log, the sync view and the certificates, through 002's services against the
 * stand-in server, logged in as the administrator.
 */
public class LogSyncCertTest {

    private StandInServer server;
    private String admin;

    @Before
    public void startAndLogin() throws Exception {
        Properties settings = StandInServer.loadDefaultSettings();
        settings.setProperty("port", "0");
        server = new StandInServer(settings);
        server.start();
        ServiceConfig.setUsmsServerURL(new URL("http://127.0.0.1:" + server.getPort() + settings.getProperty("path")));
        admin = settings.getProperty("admin.loginName");
        new LoginService().login(admin, settings.getProperty("admin.password"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void disabledSynchroniserRefusesManualSync() throws Exception {
        setSyncStatus(SyncConnectorStatusType.disabled);
        try {
            new SyncService().startManualSync();
            fail("disabled synchroniser started a sync");
        } catch (HttpRPCException ex) {
            assertEquals(ErrCode.SYNC_CONNECTOR_NOT_FOUND, ex.getCode());
        }
    }

    @Test
    public void rootCertIsSelfSignedAndIssuedCertIsSignedByRootUntilRevoked() throws Exception {
        CertService certs = new CertService();
        Cert req = new Cert();
        req.setName("Test Root");
        req.setOrganizationName("Org");
        req.setCountryName("CN");
        req.setPassword("rootpw");
        Cert root = certs.addRootCert(req);
        X509Certificate rootX509 = x509(certs.getCertsById(root.getId()).getPublicKey());
        rootX509.verify(rootX509.getPublicKey());
        assertEquals(root, certs.getRootCerts().get(0));
        assertTrue(pkcs12(root, "rootpw").isKeyEntry(root.getName()));

        req = new Cert();
        req.setName("User Cert");
        req.setUserId(server.getContext().getData().findUserByLoginName(admin).getId());
        req.setPassword("userpw");
        Cert issued = certs.addIssueCert(root.getId(), req);
        X509Certificate userX509 = x509(issued.getPublicKey());
        userX509.verify(rootX509.getPublicKey());
        assertEquals(rootX509.getSubjectX500Principal(), userX509.getIssuerX500Principal());
        assertEquals(userX509, pkcs12(issued, "userpw").getCertificate(issued.getName()));
        assertTrue(certs.getIssueCertsByUserId(req.getUserId()).get(0).isUserCertStatus());

        UserHWKeyBindingInfo key = new UserHWKeyBindingInfo();
        key.setHwKeyId("KEY-1");
        key.setHwKeyType("ET199AUTO");
        key.setUserId(req.getUserId());
        assertArrayEquals(issued.getPrivateKey(), certs.bindCertToHWKey(key, issued).getPrivateKey());
        assertEquals(issued.getId(), server.getContext().getData().getHwKeyBindings().get(0).getBindingCertId());

        certs.changeCertState(issued, false);
        Cert revoked = certs.getIssueCertsByUserId(req.getUserId()).get(0);
        assertFalse(revoked.isUserCertStatus());
        assertFalse(revoked.isValidState());
        try {
            certs.bindCertToHWKey(key, revoked);
            fail("revoked certificate bound");
        } catch (HttpRPCException ex) {
            assertEquals(ErrCode.ILLEGAL_ARGUMENT, ex.getCode());
        }
        try {
            certs.addIssueCert("no-such-root", req);
            fail("issued from a missing root");
        } catch (HttpRPCException ex) {
            assertEquals(ErrCode.NO_SUCH_RECORD, ex.getCode());
        }
    }

    private void setSyncStatus(SyncConnectorStatusType status) throws Exception {
        SyncService sync = new SyncService();
        SyncConnectorConfig config = sync.getSyncConfig();
        config.setSyncConnectorStatus(status);
        assertEquals(status, sync.updateSyncConfig(config).getSyncConnectorStatus());
    }

    private static X509Certificate x509(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    private static KeyStore pkcs12(Cert cert, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(cert.getPrivateKey()), password.toCharArray());
        return ks;
    }
}
