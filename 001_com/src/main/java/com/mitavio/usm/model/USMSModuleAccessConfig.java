/*
 * Serializable bean holding how an external module authenticates: interface type, auth type, a
 * password or certificate, an on/off status, and access bookkeeping made up of last access time,
 * count and minimum interval. The string constants list the values the class defines for status,
 * authType and authInterfaceType, but the setters store whatever string they are given.
 */
package com.mitavio.usm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 外部模块认证配置
 * 
 */
public class USMSModuleAccessConfig implements Serializable {    
    /**
     * Status is a plain String, so compare it to these constants with equals rather than ==.
     */
    public static final String MODULE_ACCESS_STATUS_ENABLED = "enabled";//启用
    public static final String MODULE_ACCESS_STATUS_DISABLED = "disabled";//停用

    public static final String MODULE_ACCESS_AUTH_TYPE_NOAUTH = "noauth";//无验证
    public static final String MODULE_ACCESS_AUTH_TYPE_PASSWORD = "password";//密码验证
    public static final String MODULE_ACCESS_AUTH_TYPE_CERT = "cert";//证书验证

    public static final String MODULE_ACCESS_AUTH_INTERFACE_TYPE_HTTPRPC = "httprpc";//http接口
    public static final String MODULE_ACCESS_AUTH_INTERFACE_TYPE_WEBSERVICE = "webservice";//webservice接口

    private static final long serialVersionUID = -7243237566895731274L;    
    private String authInterfaceType;//认证接口类型
    private String authType;//认证类型
    private String password;//密码验证
    private String cert;//证书
    private String status;//状态开关
    private Date lastAccessTime;//最后验证的时间
    /**
     * The primitive counters default to 0, while lastAccessTime stays null until set, so code
     * reading it for a first access must handle null.
     */
    private long accessTimes;//验证次数
    /**
     * No unit is defined here for interval; this class only stores and returns it.
     */
    private long interval;//最小允许访问时间间隔

    public String getAuthInterfaceType() {
        return authInterfaceType;
    }

    public void setAuthInterfaceType(String authInterfaceType) {
        this.authInterfaceType = authInterfaceType;
    }

    public long getAccessTimes() {
        return accessTimes;
    }

    public void setAccessTimes(long accessTimes) {
        this.accessTimes = accessTimes;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public Date getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(Date lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
