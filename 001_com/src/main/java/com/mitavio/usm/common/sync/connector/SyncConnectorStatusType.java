/*
 * Two-state switch, disabled or enabled, held in a connector configuration.
 */
package com.mitavio.usm.common.sync.connector;

/**
 * 自动化自带模块，不同源间同步状态类
 * 
 */
public enum SyncConnectorStatusType {        
    disabled,//关闭状态    
    enabled;//开启状态
}
