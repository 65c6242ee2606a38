/*
 * Remote interface for permission records over Java RMI; add, delete and update take an ActionLog,
 * while the list, range and count reads do not.
 */
package com.mitavio.usm.service.rmi;

import com.mitavio.usm.model.ActionLog;
import com.mitavio.usm.model.USMSPermission;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface PermissionRMIService extends Remote {
    public USMSPermission addPermission(ActionLog actionLog , USMSPermission pms) throws RemoteException;

    public void deletePermission(ActionLog actionLog , USMSPermission pms) throws RemoteException;

    public USMSPermission updatePermission(ActionLog actionLog , USMSPermission pms) throws RemoteException;

    public List<USMSPermission> getPermissionList(String moduleId) throws RemoteException;

    /**
     * The range is bounded by start and end; getPermissionCount takes no module id, so it is not
     * scoped like the list methods.
     */
    public List<USMSPermission> getPermissionRange(String moduleId , int start , int end) throws RemoteException;

    public int getPermissionCount() throws RemoteException;
}
