/*
 * Serializable settings for one sync connector: whether it is enabled, whether it is reached over
 * RMI or as a library, the RMI host and port, a classpath string, timing values and two start-up
 * flags. Fields are set and read through plain accessors with no validation. A configuration can
 * therefore hold an RMI address and a classpath at the same time, whichever connector type is
 * chosen.
 */
package com.mitavio.usm.common.sync.connector;

import java.io.Serializable;

/**
 * 自动化自带模块，不同源间同步配置类
 * 
 */
public class SyncConnectorConfig implements Serializable {

    private static final long serialVersionUID = -5537283998517343728L;
    /**
     * Null until set; the enum offers only disabled and enabled.
     */
    private SyncConnectorStatusType syncConnectorStatus;
    private SyncConnectorType syncConnectorType;
    private String syncConnectorRMIIp;
    /**
     * An int that stays 0 until set; no range check is made here.
     */
    private int syncConnectorRMIPort;
    private String syncConnectorClasspath;
    /**
     * The three timing values are longs with no unit defined in this class, and nothing here keeps
     * syncInterval at or above minSyncInterval.
     */
    private long syncInterval;//同步间隔
    private long minSyncInterval;//最小间隔
    /**
     * Both booleans default to false, so a fresh config neither starts automatically nor syncs
     * before login.
     */
    private boolean autoStart;
    private long firstSyncLag;//第一次同步延时
    private boolean syncBeforeLogin;//登录前同步

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public String getSyncConnectorClasspath() {
        return syncConnectorClasspath;
    }

    public void setSyncConnectorClasspath(String syncConnectorClasspath) {
        this.syncConnectorClasspath = syncConnectorClasspath;
    }

    public String getSyncConnectorRMIIp() {
        return syncConnectorRMIIp;
    }

    public void setSyncConnectorRMIIp(String syncConnectorRMIIp) {
        this.syncConnectorRMIIp = syncConnectorRMIIp;
    }

    public int getSyncConnectorRMIPort() {
        return syncConnectorRMIPort;
    }

    public void setSyncConnectorRMIPort(int syncConnectorRMIPort) {
        this.syncConnectorRMIPort = syncConnectorRMIPort;
    }

    public SyncConnectorStatusType getSyncConnectorStatus() {
        return syncConnectorStatus;
    }

    public void setSyncConnectorStatus(SyncConnectorStatusType syncConnectorStatus) {
        this.syncConnectorStatus = syncConnectorStatus;
    }

    public SyncConnectorType getSyncConnectorType() {
        return syncConnectorType;
    }

    public void setSyncConnectorType(SyncConnectorType syncConnectorType) {
        this.syncConnectorType = syncConnectorType;
    }

    public long getFirstSyncLag() {
        return firstSyncLag;
    }

    public void setFirstSyncLag(long firstSyncLag) {
        this.firstSyncLag = firstSyncLag;
    }

    public long getMinSyncInterval() {
        return minSyncInterval;
    }

    public void setMinSyncInterval(long minSyncInterval) {
        this.minSyncInterval = minSyncInterval;
    }

    public long getSyncInterval() {
        return syncInterval;
    }

    public void setSyncInterval(long syncInterval) {
        this.syncInterval = syncInterval;
    }

    public boolean isSyncBeforeLogin() {
        return syncBeforeLogin;
    }

    public void setSyncBeforeLogin(boolean syncBeforeLogin) {
        this.syncBeforeLogin = syncBeforeLogin;
    }    
}
