package com.mitavio.usm.common.sync.connector.service.rmi;

import com.mitavio.usm.common.sync.connector.SyncException;
import com.mitavio.usm.model.USMSOrganization;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Lists go over RMI by value. If the callee changes a passed list, the caller's copy does not
 * change, and a returned list is a separate copy.
 */
public interface SyncUSMSOrgRMIService extends Remote {

    /**
     * 本地同步到目标组织结构的时候，需要获取目标的所有组织机构的ORGID
     * @return the List<String>
     * @throws SyncException 同步异常
     * @throws RemoteException
     */
    public List<String> getAllOrgIdList() throws RemoteException, SyncException;

    /**
     * 本地同步到目标组织机构时，需要删除本地同步过的但目标已经删除的组织机构
     * @param orgIdList 目标应该删除的过期本地同步到目标的组织机构orgid
     * @throws SyncException 同步异常
     * @throws RemoteException
     */
    public void delSyncedOrgList(List<String> orgIdList) throws RemoteException, SyncException;

    /**
     * 本地同步源修改过的组织机构（增删改）
     * @param orgList  同步源需要同步到目标的修改过的组织机构信息
     * @throws SyncException 同步异常
     * @throws RemoteException
     */
    public void addOrUpdateSyncedOrgList(List<USMSOrganization> orgList) throws RemoteException, SyncException;      
}
