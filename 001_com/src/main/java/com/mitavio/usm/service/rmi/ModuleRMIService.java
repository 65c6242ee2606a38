/*
 * Remote interface for creating, changing, removing and reading module records over Java RMI;
 * every call can fail with RemoteException when the remote call itself fails.
 */
package com.mitavio.usm.service.rmi;

import com.mitavio.usm.model.ActionLog;
import com.mitavio.usm.model.USMSModule;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface ModuleRMIService extends Remote {
    /**
     * The three mutating methods take an ActionLog first; the two read methods do not.
     */
    public USMSModule addModule(ActionLog actionLog , USMSModule module) throws RemoteException;

    public void delModule(ActionLog actionLog , USMSModule module) throws RemoteException;

    public USMSModule updateModule(ActionLog actionLog , USMSModule module) throws RemoteException;

    public List<USMSModule> getAllModuleList() throws RemoteException;

    public USMSModule getModuleById(String id) throws RemoteException;
}
