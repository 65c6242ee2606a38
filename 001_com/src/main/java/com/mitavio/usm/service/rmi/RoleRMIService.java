/*
 * Remote interface for role records with the same shape as the permission one: ActionLog on add,
 * update and delete, module-scoped list and range reads, and an unscoped count.
 */
package com.mitavio.usm.service.rmi;

import com.mitavio.usm.model.ActionLog;
import com.mitavio.usm.model.USMSRole;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface RoleRMIService extends Remote {
    public USMSRole addRole(ActionLog actionLog , USMSRole role) throws RemoteException;

    public USMSRole updateRole(ActionLog actionLog , USMSRole role) throws RemoteException;

    public void deleteRole(ActionLog actionLog , USMSRole role) throws RemoteException;

    public List<USMSRole> getRoleList(String moduleId) throws RemoteException;

    /**
     * start and end bound the range within the given module.
     */
    public List<USMSRole> getRoleRangeList(String moduleId , int start , int end) throws RemoteException;

    public int getRoleCount() throws RemoteException;
}
