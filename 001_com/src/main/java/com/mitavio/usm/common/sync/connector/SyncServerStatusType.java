package com.mitavio.usm.common.sync.connector;

/**
 * 自动化自带模块，不同源间同步状态类
 * 
 */
public enum SyncServerStatusType {

    /**
     * Names are kept as spelled, so valueOf needs "stoped".
     */
    running,//运行状态
    stoped,//停止状态
    suspended;//暂停状态
}
