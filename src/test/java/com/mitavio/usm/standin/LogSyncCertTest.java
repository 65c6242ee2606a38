package com.mitavio.usm.standin;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.client.service.sync.CertService;
import com.mitavio.usm.client.service.sync.LogService;
import com.mitavio.usm.client.service.sync.LoginService;
import com.mitavio.usm.client.service.sync.SyncService;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.LogSearchType;
import com.mitavio.usm.common.LoginException;
import com.mitavio.usm.common.UsmActionType;
import com.mitavio.usm.common.UsmResultType;
import com.mitavio.usm.common.sync.connector.SyncConnectorConfig;
import com.mitavio.usm.common.sync.connector.SyncConnectorStatusType;
import com.mitavio.usm.model.Cert;
import com.mitavio.usm.model.SyncEvent;
import com.mitavio.usm.model.SyncLog;
import com.mitavio.usm.model.USMSLog;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.usm.webapp.ServerData;
import com.mitavio.usm.webapp.StandInServer;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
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
        try {
            new LoginService().login(admin, "wrong");
            fail("wrong password accepted");
        } catch (LoginException expected) {
        }
        new LoginService().login(admin, settings.getProperty("admin.password"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void operationsAppearInLogNewestFirstWithOperatorAndResult() throws Exception {
        setSyncStatus(SyncConnectorStatusType.enabled);
        LogService logs = new LogService();
        List<USMSLog> list = logs.getLogRangeList(0, 10);
        assertEquals(3, logs.getLogCount());
        assertEquals(UsmActionType.syncConfig, list.get(0).getActionType());
        assertEquals(UsmResultType.changeStatusSuccess, list.get(0).getResult());
        assertEquals(UsmResultType.loginSuccess, list.get(1).getResult());
        assertEquals(UsmResultType.loginWrongPassword, list.get(2).getResult());
        for (USMSLog log : list) {
            assertEquals(admin, log.getUsmsUser().getLoginName());
            assertEquals("127.0.0.1", log.getFromIP());
        }
        assertEquals(2, logs.getLogCountByActionType(UsmActionType.login));
        assertEquals(1, logs.getLogRangeList(2, 10).size());
    }

    @Test
    public void logSearchFiltersByEachField() throws Exception {
        LogService logs = new LogService();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Date midnight = today.getTime();
        today.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterday = today.getTime();
        LogSearchType s = new LogSearchType();
        s.setStartDate(midnight);
        s.setEndDate(midnight);
        assertEquals("end date covers its whole day", 2, logs.getLogCountBySearch(s));
        s.setStartDate(yesterday);
        s.setEndDate(yesterday);
        assertEquals(0, logs.getLogCountBySearch(s));

        s = new LogSearchType();
        s.setOpertorID(admin);
        assertEquals(2, logs.getLogRangeListBySearch(s, 0, 10).size());
        s.setOpertorID("nobody");
        assertEquals(0, logs.getLogCountBySearch(s));

        s = new LogSearchType();
        s.setOpertorIP("127.0.0");
        assertEquals(2, logs.getLogCountBySearch(s));
        s.setOpertorIP("10.9.");
        assertEquals(0, logs.getLogCountBySearch(s));

        s = new LogSearchType();
        s.setOpertorResult(UsmResultType.loginWrongPassword.toString());
        List<USMSLog> found = logs.getLogRangeListBySearch(s, 0, 10);
        assertEquals(1, found.size());
        assertEquals(UsmResultType.loginWrongPassword, found.get(0).getResult());
    }

    @Test
    public void manualSyncLogsEveryStoredOrgAndUser() throws Exception {
        SyncService sync = new SyncService();
        setSyncStatus(SyncConnectorStatusType.disabled);
        try {
            sync.startManualSync();
            fail("disabled synchroniser started a sync");
        } catch (HttpRPCException ex) {
            assertEquals(ErrCode.SYNC_CONNECTOR_NOT_FOUND, ex.getCode());
        }
        ServerData data = server.getContext().getData();
        synchronized (server.getContext()) {
            USMSOrganization org = new USMSOrganization("org-2");
            org.setName("Branch");
            data.getOrgs().put(org.getId(), org);
            USMSUser user = new USMSUser("user-2");
            user.setLoginName("zhang");
            user.setName("Zhang San");
            data.getUsers().put(user.getId(), user);
        }
        setSyncStatus(SyncConnectorStatusType.enabled);

        SyncEvent event = sync.startManualSync();
        assertEquals("syncing", event.getStatus());
        for (int i = 0; i < 100 && !"finished".equals(event.getStatus()); i++) {
            Thread.sleep(100);
            event = sync.getSyncEvent(0, 30).get(0);
        }
        assertEquals("finished", event.getStatus());
        List<SyncLog> logs = sync.getEventSyncLog(event, 0, 100);
        assertEquals(logs.size(), sync.getEventSyncLogCount(event));
        List<String> orgLogs = new ArrayList<String>();
        List<String> userLogs = new ArrayList<String>();
        for (SyncLog log : logs) {
            if (log.getSyncOp().equals("addOrg")) {
                orgLogs.add(log.getDetail());
            } else if (log.getSyncOp().equals("addUser")) {
                userLogs.add(log.getDetail());
            }
        }
        assertEquals("started", logs.get(0).getSyncOp());
        assertEquals("ended", logs.get(logs.size() - 1).getSyncOp());
        assertEquals(data.getOrgs().size(), orgLogs.size());
        assertEquals(data.getUsers().size(), userLogs.size());
        for (String id : data.getOrgs().keySet()) {
            assertTrue(id, orgLogs.toString().contains("(" + id + ")"));
        }
        for (String id : data.getUsers().keySet()) {
            assertTrue(id, userLogs.toString().contains("(" + id + ")"));
        }
        // The syncing screen polls for logs after a time: from the start it gets all, after the last none.
        assertEquals(logs.size(), sync.getIncrementEventSyncLog(event, event.getStartTime(), 0, 1000).getIncrementSyncLogList().size());
        assertTrue(sync.getIncrementEventSyncLog(event, logs.get(logs.size() - 1).getTime(), 0, 1000).getIncrementSyncLogList().isEmpty());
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
