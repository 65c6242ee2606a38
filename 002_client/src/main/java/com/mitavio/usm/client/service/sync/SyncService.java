/*
 * Forwards sync calls to a SyncRPCService proxy obtained once in the constructor from
 * ServiceConfig's server URL: saving and reading the connector config, paging sync events and
 * their logs, fetching log entries after a given time, and starting a manual sync. None of the
 * methods catch or log, so HttpRPCException reaches the caller directly.
 */
package com.mitavio.usm.client.service.sync;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.common.SyncEventLogWrapper;
import com.mitavio.usm.common.sync.connector.SyncConnectorConfig;
import com.mitavio.usm.model.SyncEvent;
import com.mitavio.usm.model.SyncLog;
import com.mitavio.usm.service.rpc.SyncRPCService;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;

/**
 * 同步服务
 *
 */
public class SyncService {

    private SyncRPCService scs = null;

    public SyncService() throws MalformedURLException {
        scs = (SyncRPCService) HttpRPC.getService(SyncRPCService.class, ServiceConfig.getUsmsServerURL());
    }

    public SyncConnectorConfig updateSyncConfig(SyncConnectorConfig scc) throws HttpRPCException {
        // The wrapper updateSyncConfig maps to the proxy's saveSyncConfig and returns whatever
        // config that call returns.
        return scs.saveSyncConfig(scc);
    }

    public SyncConnectorConfig getSyncConfig() throws HttpRPCException {
        return scs.getSyncConfig();
    }

    public List<SyncEvent> getSyncEvent(int start, int size) throws HttpRPCException {
        return scs.getSyncEvent(start, size);
    }

    public List<SyncLog> getEventSyncLog(SyncEvent event, int start, int size) throws HttpRPCException {
        return scs.getEventSyncLog(event, start, size);
    }

    public int getEventSyncLogCount(SyncEvent event) throws HttpRPCException {
        return scs.getEventSyncLogCount(event);
    }

    public SyncEventLogWrapper getIncrementEventSyncLog(SyncEvent event, Date afterTime, int start, int size) throws HttpRPCException {
        // afterTime, start and size are forwarded unchanged; the result comes back as a
        // SyncEventLogWrapper rather than a plain list.
        return scs.getIncrementEventSyncLog(event, afterTime, start, size);
    }
    
    /**
     * 开始手动同步
     * @return
     * @throws HttpRPCException 
     */
    public SyncEvent startManualSync() throws HttpRPCException {
        return scs.startManualSync();
    }
}
