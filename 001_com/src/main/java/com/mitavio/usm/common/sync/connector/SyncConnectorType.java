/*
 * Picks how a sync connector is reached: over RMI or as a library.
 */
package com.mitavio.usm.common.sync.connector;

/**
 * 自动化自带模块，不同源间同步类型：rmi方式、lib方式
 * 
 */
public enum SyncConnectorType {
    RMI,
    LIB;
}
