/*
 * Remote interface for user groups: add, update and delete take an ActionLog, and groups are read
 * whole, by range or as a count, with no module scoping.
 */
package com.mitavio.usm.service.rmi;

import com.mitavio.usm.model.ActionLog;
import com.mitavio.usm.model.USMSUserGroup;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface UserGroupRMIService extends Remote {
    public USMSUserGroup addUserGroup(ActionLog actionLog , USMSUserGroup userGroup) throws RemoteException;

    public USMSUserGroup updateUserGroup(ActionLog actionLog , USMSUserGroup ug) throws RemoteException;

    public void deleteUserGroup(ActionLog actionLog , USMSUserGroup ug) throws RemoteException;

    public List<USMSUserGroup> getAllUserGroupList() throws RemoteException;

    /**
     * Use with getUserGroupCount to page through groups.
     */
    public List<USMSUserGroup> getUserGroupRangeList(int start , int end) throws RemoteException;

    public int getUserGroupCount() throws RemoteException;
}
