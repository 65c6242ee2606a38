package com.mitavio.usm.common.sync.connector;

import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * 同步连接器接口。
 */
public interface SyncConnector extends Remote {
    /*
     * 初始化同步客户端连接器
     * 
     * @throws SyncException 初始化失败
     */
    public void init() throws SyncException, RemoteException;

    /*
     * 同步服务器停止之前调用的销毁方法，比如注销连接等。
     * 
     * @throws SyncException 销毁失败
     */
    public void destory() throws SyncException, RemoteException;

    /*
     * 全量同步。
     * 
     * @throws SyncException 全量同步失败
     */
    public void fullSync() throws SyncException, RemoteException;

    /*
     * 增量同步。
     * 
     * @param lastSyncTime 上次同步时间点
     * @param user 最近修改用户信息，如果为null则表示所有用户信息
     * @throws SyncException 增量同步失败
     */
    public void incrmentSync(Date lastSyncTime, USMSUser user) throws SyncException, RemoteException;

    /*
     * 兼容性
     * 
     * @return 返回同步服务支持的兼容性
     * @throws SyncException
     */
    public SyncCompatibility getCompatibility() throws SyncException, RemoteException;

    /*
     * 同步用户数据
     * 
     * @param user 用户信息
     * @throws SyncException 同步用户数据失败
     */
    public void syncUser(USMSUser user) throws SyncException, RemoteException;

    /*
     * 用户信息修改，没有修改密码。
     * 
     * @param user 用户信息
     * @throws SyncException
     */
    public void onUserInfoWithoutPasswordChanging(USMSUser user) throws SyncException, RemoteException;

    /*
     * 密码修改。
     * 
     * @param user 用户信息
     * @param oldPassword 原密码
     * @param newPassword 新密码
     * @throws SyncException 密码修改失败
     */
    public void onPasswordChanging(USMSUser user, String oldPassword, String newPassword) throws SyncException, RemoteException;

    /*
     * 组织结构信息修改。
     * @param org 结构信息
     * @throws SyncException 组织结构信息修改失败
     */
    public void onOrgInfoChanging(USMSOrganization org) throws SyncException, RemoteException;   
}
