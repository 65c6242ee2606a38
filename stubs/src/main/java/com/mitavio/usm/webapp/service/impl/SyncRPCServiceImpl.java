/*
 * Stand-in server (replaces the real USMS server, which is not available): the sync connector
 * settings, sync events and their logs. The connectors themselves are outside programs that are
 * not available, so a manual sync records, as one event, an entry for each organisation and user
 * it hands over (a full sync of the in-memory data) without contacting any connector; it runs in
 * the background, a few entries a step, so the event shows as "syncing" for a while.
 */
package com.mitavio.usm.webapp.service.impl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.RecordStatus;
import com.mitavio.usm.common.SyncEventLogWrapper;
import com.mitavio.usm.common.sync.connector.SyncConnectorConfig;
import com.mitavio.usm.common.sync.connector.SyncConnectorStatusType;
import com.mitavio.usm.common.sync.connector.SyncConnectorType;
import com.mitavio.usm.model.SyncEvent;
import com.mitavio.usm.model.SyncLog;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.service.rpc.SyncRPCService;
import com.mitavio.usm.webapp.ServerContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.error;
import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.page;

public class SyncRPCServiceImpl implements SyncRPCService {

    /** Logs written in each step of a running sync. */
    private static final int LOGS_PER_STEP = 5;

    private final ServerContext context;
    private SyncConnectorConfig config = new SyncConnectorConfig();
    /** Events, oldest first. */
    private final List<SyncEvent> events = new ArrayList<SyncEvent>();
    /** Logs of all events, in the order written. */
    private final List<SyncLog> logs = new ArrayList<SyncLog>();
    private long nextId = 1;
    /** The last time stamp given out; each new one is later, so "after a log's time" is exact. */
    private long lastTime;

    public SyncRPCServiceImpl(ServerContext context) {
        this.context = context;
        // Intervals in seconds, as ConfigSyncPanel labels them. Enabled at start; the sync view's
        // 启用同步/禁用同步 button switches it.
        config.setSyncConnectorStatus(SyncConnectorStatusType.enabled);
        config.setSyncConnectorType(SyncConnectorType.RMI);
        config.setSyncConnectorRMIIp("127.0.0.1");
        config.setSyncConnectorRMIPort(1099);
        config.setSyncConnectorClasspath("");
        config.setSyncInterval(3600);
        config.setMinSyncInterval(60);
        config.setFirstSyncLag(60);
        config.setAutoStart(false);
        config.setSyncBeforeLogin(false);
    }

    public SyncConnectorConfig getSyncConfig() throws HttpRPCException {
        return config;
    }

    /** The screen always sends a full copy of the loaded config; one without type or status is refused. */
    public SyncConnectorConfig saveSyncConfig(SyncConnectorConfig syncConfig) throws HttpRPCException {
        if (syncConfig == null || syncConfig.getSyncConnectorType() == null || syncConfig.getSyncConnectorStatus() == null) {
            throw error(ErrCode.WRONG_CONFIG_ARGS);
        }
        config = syncConfig;
        return config;
    }

    /** Newest first. */
    public List<SyncEvent> getSyncEvent(int offset, int limit) throws HttpRPCException {
        List<SyncEvent> list = new ArrayList<SyncEvent>(events);
        Collections.reverse(list);
        return page(list, offset, limit);
    }

    /** In the order written; an unknown event has none. */
    public List<SyncLog> getEventSyncLog(SyncEvent event, int offset, int limit) throws HttpRPCException {
        return page(logsOf(event, null), offset, limit);
    }

    public int getEventSyncLogCount(SyncEvent event) throws HttpRPCException {
        return logsOf(event, null).size();
    }

    /** The event as it is now, with its logs written after lastSyncTime (all when null). */
    public SyncEventLogWrapper getIncrementEventSyncLog(SyncEvent event, Date lastSyncTime, int logOffset, int logLimit)
            throws HttpRPCException {
        SyncEventLogWrapper w = new SyncEventLogWrapper();
        w.setSyncEvent(find(event));
        w.setIncrementSyncLogList(page(logsOf(event, lastSyncTime), logOffset, logLimit));
        return w;
    }

    /**
     * Starts a full sync and returns its "syncing" event at once; a daemon thread then logs addOrg
     * per org and addUser per user, LOGS_PER_STEP a step, sync.stepMillis apart, then "ended" and
     * status "finished". Refused with SYNC_CONNECTOR_NOT_FOUND while the synchroniser is disabled.
     */
    public SyncEvent startManualSync() throws HttpRPCException {
        if (config.getSyncConnectorStatus() != SyncConnectorStatusType.enabled) {
            throw error(ErrCode.SYNC_CONNECTOR_NOT_FOUND);
        }
        final SyncEvent event = new SyncEvent();
        event.setId(String.valueOf(nextId++));
        event.setType("manual");
        event.setStatus("syncing");
        event.setStartTime(tick());
        events.add(event);
        String connector = config.getSyncConnectorType() == SyncConnectorType.LIB
                ? "LIB " + config.getSyncConnectorClasspath()
                : "RMI " + config.getSyncConnectorRMIIp() + ":" + config.getSyncConnectorRMIPort();
        log(event, "started", "全量同步，同步连接器 " + connector);
        // Pairs of operation and detail, in the order they are written.
        final List<String[]> todo = new ArrayList<String[]>();
        int orgs = 0;
        for (USMSOrganization org : context.getData().getOrgs().values()) {
            if (org.getRecordStatus() != RecordStatus.deleted) {
                todo.add(new String[] {"addOrg", org.getName() + " (" + org.getId() + ")"});
                orgs++;
            }
        }
        int users = 0;
        for (USMSUser user : context.getData().getUsers().values()) {
            if (user.getRecordStatus() != RecordStatus.deleted) {
                todo.add(new String[] {"addUser", user.getName() + " / " + user.getLoginName() + " (" + user.getId() + ")"});
                users++;
            }
        }
        todo.add(new String[] {"ended", "机构 " + orgs + "，用户 " + users});
        final long stepMillis = Long.parseLong(context.getSettings().getProperty("sync.stepMillis", "200").trim());
        Thread worker = new Thread("sync-event-" + event.getId()) {
            public void run() {
                for (int from = 0; from < todo.size(); from += LOGS_PER_STEP) {
                    try {
                        Thread.sleep(stepMillis);
                    } catch (InterruptedException ex) {
                        // finish without further pauses
                        Thread.currentThread().interrupt();
                    }
                    synchronized (context) {
                        for (String[] entry : todo.subList(from, Math.min(todo.size(), from + LOGS_PER_STEP))) {
                            log(event, entry[0], entry[1]);
                        }
                        if (from + LOGS_PER_STEP >= todo.size()) {
                            event.setStatus("finished");
                        }
                    }
                }
            }
        };
        worker.setDaemon(true);
        worker.start();
        return event;
    }

    private void log(SyncEvent event, String op, String detail) {
        SyncLog log = new SyncLog();
        log.setId(String.valueOf(nextId++));
        log.setEventId(event.getId());
        log.setSyncOp(op);
        log.setDetail(detail);
        log.setTime(tick());
        logs.add(log);
    }

    private Date tick() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return new Date(lastTime);
    }

    private SyncEvent find(SyncEvent event) {
        int i = event == null ? -1 : events.indexOf(event);
        return i < 0 ? null : events.get(i);
    }

    private List<SyncLog> logsOf(SyncEvent event, Date after) {
        List<SyncLog> found = new ArrayList<SyncLog>();
        if (event == null) {
            return found;
        }
        for (SyncLog log : logs) {
            if (log.getEventId().equals(event.getId()) && (after == null || log.getTime().after(after))) {
                found.add(log);
            }
        }
        return found;
    }
}
