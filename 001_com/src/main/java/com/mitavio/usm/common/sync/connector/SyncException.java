/*
 * Sync failure that is also a RemoteException, so the remote connector and service interfaces can
 * declare and send it over RMI.
 */
package com.mitavio.usm.common.sync.connector;

import java.rmi.RemoteException;

/**
 * 自动化自带模块，不同源间同步异常类
 * 
 */
public class SyncException extends RemoteException {

    private int errCode;//错误码

    public static final int SYNC_USMSUSER_FAILED = 20;
    public static final int SYNC_USMSORG_FAILED = 21;
    public static final int PARAMETER_IS_NULL = 22;
    public static final int CHANGE_PWD_FAILED = 23;

    /**
     * Each instance carries a message, an optional cause and one integer error code such as the
     * constants above.
     */
    public SyncException(Throwable ex, String msg, int errCode) {
        super(msg, ex);
        this.errCode = errCode;
    }

    public SyncException(String msg, int errCode) {
        super(msg);
        this.errCode = errCode;
    }
}
