/*
 * Runs client service calls over HTTP against a StandInServer that each test starts fresh on a
 * free port, so no test sees another's data or session. The @Before method points ServiceConfig at
 * the new server before logging in as sys, so every service call in a test runs in that session.
 * @After stops the server again.
 */
package com.mitavio.usm.client.api;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.client.service.sync.LoginService;
import com.mitavio.usm.client.service.sync.UserGroupService;
import com.mitavio.usm.client.service.sync.UserService;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.LoginException;
import com.mitavio.usm.model.USMSUserGroup;
import com.mitavio.usm.webapp.StandInServer;

import java.net.URL;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * 002 service methods no screen calls, through the client's services against a
 * stand-in server: logout, changePassword and the user groups.
 */
public class UnusedServiceMethodsTest {

    private StandInServer server;

    @Before
    public void startAndLogIn() throws Exception {
        Properties settings = StandInServer.loadDefaultSettings();
        // Port "0" lets the server take any free port, so the URL can only be built after start,
        // from getPort.
        settings.setProperty("port", "0");
        server = new StandInServer(settings);
        server.start();
        // This must come before the login, because LoginService and the other services send to
        // whatever URL ServiceConfig holds.
        ServiceConfig.setUsmsServerURL(new URL("http://127.0.0.1:" + server.getPort() + settings.getProperty("path")));
        new LoginService().login("sys", "sys");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        UserService users = new UserService();
        // A successful call on the live session shows that the later refusal comes from the logout
        // alone.
        assertEquals(1, users.getUserCount());
        new LoginService().logout();
        try {
            users.getUserCount();
            fail("session-required call answered after logout");
        } catch (HttpRPCException ex) {
            // The same UserService instance is refused with the invalid-session code instead of
            // being answered.
            assertEquals(ErrCode.INVAILD_SESSION, ex.getCode());
        }
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        UserService users = new UserService();
        try {
            users.changePassword("sys", "wrong", "new-pw");
            fail("wrong old password accepted");
        } catch (HttpRPCException ex) {
            assertEquals(ErrCode.WRONG_OLD_PASSWORD, ex.getCode());
        }
        // The refused attempt left the password unchanged, so "sys" is still the correct old
        // password here.
        users.changePassword("sys", "sys", "new-pw");
        assertEquals("sys", new LoginService().login("sys", "new-pw").getUser().getLoginName());
        try {
            // Once changed, the old password is refused with the wrong-password code.
            new LoginService().login("sys", "sys");
            fail("old password still logs in");
        } catch (LoginException ex) {
            assertEquals(LoginException.LOGIN_FAILED_WRONG_PASSWORD, ex.getCode());
        }
    }

    @Test
    public void userGroupsAddListUpdateDelete() throws Exception {
        UserGroupService groups = new UserGroupService();
        USMSUserGroup g = new USMSUserGroup();
        g.setName("组一");
        // g is replaced by the group the server returns, so the later contains, update and delete
        // calls use the server's copy.
        g = groups.addUserGroup(g);
        USMSUserGroup other = new USMSUserGroup();
        other.setName("组二");
        groups.addUserGroup(other);
        assertEquals(2, groups.getUserGroupCount());
        assertTrue(groups.getAllUserGroupList().contains(g));
        // With two groups, a range starting at 1 returns one entry, so the first argument works as
        // a zero-based offset.
        assertEquals(1, groups.getUserGroupRangeList(1, 5).size());
        g.setName("组三");
        assertEquals("组三", groups.updateUserGroup(g).getName());
        groups.deleteUserGroup(g);
        assertEquals(1, groups.getUserGroupCount());
        // After the renamed group is deleted, the other group is the only one left and comes first
        // in the full list.
        assertEquals("组二", groups.getAllUserGroupList().get(0).getName());
    }
}
