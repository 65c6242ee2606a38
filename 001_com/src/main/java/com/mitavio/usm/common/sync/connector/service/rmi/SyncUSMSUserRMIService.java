package com.mitavio.usm.common.sync.connector.service.rmi;

import com.mitavio.usm.common.sync.connector.SyncException;
import com.mitavio.usm.model.USMSUser;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * SyncException is itself a RemoteException, so catching RemoteException alone takes both
 * transport and sync failures. Arguments and results are sent by value over RMI, so the callee's
 * edits to a passed list stay on the remote side.
 */
public interface SyncUSMSUserRMIService extends Remote {

    /**
     * 本地同步到目标用户的时候，需要获取目标的所有用户的USERID
     * @return the List<String>
     * @throws SyncException 同步异常
     * @throws RemoteException
     */
    public List<String> getUserIdList() throws RemoteException, SyncException;

    /**
     * 本地同步到目标用户时候，需要删除本地同步过的但目标已经删除的用户
     * @param userIdList 目标应该删除的过期本地同步到目标的用户userid
     * @throws SyncException 同步异常
     * @throws RemoteException
     */
    public void delSyncedUserList(List<String> userIdList) throws RemoteException, SyncException;

    /**
     * 获取用户
     * @param userId 用户id
     * @return USMSUser用户信息
     * @throws SyncException 同步异常
     * @throws RemoteException
     */
    public USMSUser getUser(String userId) throws RemoteException, SyncException;
    
    /**
     * 本地同步源修改过的用户（增删改）
     * @param userList 同步源需要同步到目标的修改过的用户信息
     * @throws SyncException 同步异常
     * @throws RemoteException
     */
    public void addOrUpdateSyncedUserList(List<USMSUser> userList, boolean withPassword) throws RemoteException, SyncException;    
}
