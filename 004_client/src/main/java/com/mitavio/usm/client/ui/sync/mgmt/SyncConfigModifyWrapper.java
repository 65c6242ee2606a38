/*
 * Pairs a SyncConnectorConfig with two independent flags that mark whether its configuration info
 * and its status info were changed, using plain accessors with no checks.
 */
package com.mitavio.usm.client.ui.sync.mgmt;

import com.mitavio.usm.common.sync.connector.SyncConnectorConfig;

public class SyncConfigModifyWrapper {

    /**
     * Both flags start false and change only through their setters, and nothing here ties them to
     * the config object.
     */
    private boolean syncConfigInfoModified;
    /**
     * Null until setSyncConnectorConfig is called.
     */
    private SyncConnectorConfig syncConnectorConfig;
    private boolean syncStatusInfoModified;

    public boolean isSyncConfigInfoModified() {
        return syncConfigInfoModified;
    }

    public void setSyncConfigInfoModified(boolean syncConfigInfoModified) {
        this.syncConfigInfoModified = syncConfigInfoModified;
    }

    public SyncConnectorConfig getSyncConnectorConfig() {
        return syncConnectorConfig;
    }

    public void setSyncConnectorConfig(SyncConnectorConfig syncConnectorConfig) {
        this.syncConnectorConfig = syncConnectorConfig;
    }

    public boolean isSyncStatusInfoModified() {
        return syncStatusInfoModified;
    }

    public void setSyncStatusInfoModified(boolean syncStatusInfoModified) {
        this.syncStatusInfoModified = syncStatusInfoModified;
    }
}
