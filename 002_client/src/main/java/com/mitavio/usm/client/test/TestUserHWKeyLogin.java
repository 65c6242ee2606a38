/*
 * Manual check of hardware-key login: it builds a LoginRPCService for a fixed server URL, fills a
 * Properties object with key id, key type and key password, calls loginForHWKey and prints the
 * user from the result.
 */
package com.mitavio.usm.client.test;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.usm.common.LoginResult;
import com.mitavio.usm.service.rpc.LoginRPCService;

import java.net.URL;
import java.util.Properties;

public class TestUserHWKeyLogin {

    public static void main(String[] args) throws Exception {
        LoginRPCService srv = HttpRPC.getService(LoginRPCService.class, new URL("http://127.0.0.1:8090/usms-web/rpc"));
        Properties pro = new Properties();
                pro.setProperty("KEY_ID", "<KEY_ID>");
                pro.setProperty("KEY_TYPE", "ET199AUTO");
                pro.setProperty("KEY_USER_PASS", "<KEY_USER_PASS>");
        LoginResult lr =  srv.loginForHWKey(pro);
        System.out.println(lr.getUser());
    }
}
