/*
 * Holds the logged-in client's session state in static fields: user, current organization, token,
 * module list, server address, last path and a module-management panel. The class cannot be
 * instantiated. clear resets the session fields after logout but keeps the server address and last
 * path.
 */
package com.mitavio.usm.client;

import com.mitavio.usm.client.ui.module.mgmt.ModuleMgmtPanel;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class UsmsClientContext {
    //已登陆用户的登陆名

    private static String loginName = "tester@mail.example";
    //已登陆用户
    private static USMSUser currUser = null;
    //当前所在的组织
    private static USMSOrganization curOrg = null;
    //已登陆用户的USM会话ID
    private static String usmTokenId = null;
    //所有模块
    private static java.util.List<USMSModule> allModule = new java.util.ArrayList();
    //USM服务器的地址
    private static URL usmsServerAddr = UsmsClientContext.class.getResource(".");
    /**
     * Starts as the user's home directory; nothing in this class changes it, and clear leaves it
     * as it is.
     */
    private static String lastPath = System.getProperty("user.home");
    private static ModuleMgmtPanel manP = null;

    /**
     * @description:清理上下文
     * @return:void
     */
    public static void clear() {
        loginName = "";
        currUser = null;
        curOrg = null;
        usmTokenId = null;
        // A fresh empty list rather than null, so callers of getAllModule can iterate after logout
        // without a null check.
        allModule = new ArrayList();
        manP = null;
    }

    public static USMSUser getCurrUser() {
        return currUser;
    }

    public static void setCurrUser(USMSUser aCurrUser) {
        currUser = aCurrUser;
    }

    public static USMSOrganization getCurOrg() {
        return curOrg;
    }

    public static void setCurOrg(USMSOrganization curOrg) {
        UsmsClientContext.curOrg = curOrg;
    }

    public static List<USMSModule> getAllModule() {
        return allModule;
    }

    public static void setAllModule(List<USMSModule> aAllModule) {
        allModule = aAllModule;
    }

    private UsmsClientContext() {
    }

    public static ModuleMgmtPanel getManP() {
        return manP;
    }

    public static void setManP(ModuleMgmtPanel manP) {
        UsmsClientContext.manP = manP;
    }

    public static String getLastPath() {
        return lastPath;
    }

    public static String getLoginName() {
        // Read from the current user, not from the field that setLoginName sets, so it is null
        // until setCurrUser has been called.
        return currUser == null ? null : currUser.getLoginName();
    }

    public static void setLoginName(String loginName) {
        UsmsClientContext.loginName = loginName;
    }

    public static URL getUsmsServerAddr() {
        return usmsServerAddr;
    }

    public static void setUsmsServerAddr(URL addr) {
        usmsServerAddr = addr;
    }

    public static String getUsmTokenId() {
        return usmTokenId;
    }

    public static void setUsmTokenId(String usmTokenId) {
        UsmsClientContext.usmTokenId = usmTokenId;
    }
}
