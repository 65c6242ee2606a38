/*
 * Declares the remote calls for sync connector settings and sync event history, reached through
 * the httprpc layer instead of by linking to an implementation. Every method is marked
 * HttpRPCSessionTokenRequired and declares HttpRPCException. Event and log listings are paged by
 * offset and limit, while getEventSyncLogCount takes only the event whose logs are listed.
 */
package com.mitavio.usm.service.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.SyncEventLogWrapper;
import com.mitavio.usm.common.sync.connector.SyncConnectorConfig;
import com.mitavio.usm.model.SyncEvent;
import com.mitavio.usm.model.SyncLog;

import java.util.Date;
import java.util.List;

/**
 * The identifier is a plain string naming the implementation class, so the compiler will not flag
 * it if that class is renamed or moved.
 */
@ServerInvoking(method = InvokingMethod.SERVICE_MAPPING, identifier = "com.mitavio.usm.webapp.service.impl.SyncRPCServiceImpl")
public interface SyncRPCService {

    @HttpRPCSessionTokenRequired
    SyncConnectorConfig getSyncConfig() throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    SyncConnectorConfig saveSyncConfig(SyncConnectorConfig syncConfig) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<SyncEvent> getSyncEvent(int offset, int limit) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    List<SyncLog> getEventSyncLog(SyncEvent event, int offset, int limit) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    int getEventSyncLogCount(SyncEvent event) throws HttpRPCException;

    /**
     * Unlike getEventSyncLog, this also narrows by lastSyncTime, names its paging arguments
     * logOffset and logLimit, and returns a wrapper type instead of a bare list.
     */
    @HttpRPCSessionTokenRequired
    SyncEventLogWrapper getIncrementEventSyncLog(SyncEvent event, Date lastSyncTime, int logOffset, int logLimit) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    SyncEvent startManualSync() throws HttpRPCException;
}
