/*
 * Blocking client for reading log entries from the server, built on one LogRPCService proxy
 * created in the constructor from the configured server URL. Entries come in three families: all
 * logs, logs of one UsmActionType, and logs matching a LogSearchType. Each family has a ranged
 * list method taking start and size, plus a matching count method. Every method passes its
 * arguments to the proxy call of the same name and returns the reply. On an HttpRPCException it
 * logs at SEVERE and rethrows.
 */
package com.mitavio.usm.client.service.sync;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.common.LogSearchType;
import com.mitavio.usm.common.UsmActionType;
import com.mitavio.usm.model.USMSLog;
import com.mitavio.usm.service.rpc.LogRPCService;

import java.net.MalformedURLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogService {

    /**
     * Proxy set by the constructor and shared by all six query methods.
     */
    private LogRPCService ls = null;

    /**
     * A MalformedURLException from building the proxy propagates to the caller without being
     * logged.
     */
    public LogService() throws MalformedURLException {
        ls = (LogRPCService) HttpRPC.getService(LogRPCService.class, ServiceConfig.getUsmsServerURL());
    }

    /**
     * Start and size go to the server unchanged. Nothing here rejects negative or zero values, so
     * how such values are handled rests with the server.
     */
    public List<USMSLog> getLogRangeList(int start, int size) throws HttpRPCException {
        List<USMSLog> result = null;
        try {
            result = ls.getLogRangeList(start, size);
        } catch (HttpRPCException ex) {
            // Logs under this class's own logger with no message, then rethrows, so the caller
            // still receives the exception.
            Logger.getLogger(LogService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }
    
    /**
     * Total number of log entries, meant to pair with getLogRangeList when stepping through
     * ranges.
     */
    public int getLogCount() throws HttpRPCException {
        // The 0 default is never returned on failure because the exception is rethrown. A 0 result
        // is the server's own answer.
        int result = 0;
        try {
            result = ls.getLogCount();
        } catch (HttpRPCException ex) {
            Logger.getLogger(LogService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * The action type, start and size are all forwarded as given. A null type is not checked here.
     */
    public List<USMSLog> getLogRangeListByActionType(UsmActionType type, int start, int size) throws HttpRPCException {
        List<USMSLog> result = null;
        try {
            result = ls.getLogRangeListByActionType(type, start, size);
        } catch (HttpRPCException ex) {
            Logger.getLogger(LogService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }
    
    /**
     * Count of entries for one action type, the counterpart to getLogRangeListByActionType above.
     */
    public int getLogCountByActionType(UsmActionType type) throws HttpRPCException {
        int result = 0;
        try {
            result = ls.getLogCountByActionType(type);
        } catch (HttpRPCException ex) {
            Logger.getLogger(LogService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }
    
    /**
     * The search criteria object is forwarded whole. Its fields are read only by the server.
     */
    public List<USMSLog> getLogRangeListBySearch(LogSearchType search, int start, int size) throws HttpRPCException {
        List<USMSLog> result = null;
        try {
            result = ls.getLogRangeListBySearch(search, start, size);
        } catch (HttpRPCException ex) {
            Logger.getLogger(LogService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }
    
    /**
     * Count of entries matching the same kind of search object used by getLogRangeListBySearch.
     */
    public int getLogCountBySearch(LogSearchType search) throws HttpRPCException {
        int result = 0;
        try {
            result = ls.getLogCountBySearch(search);
        } catch (HttpRPCException ex) {
            Logger.getLogger(LogService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }
}
