/*
 * Remote control for a web application server: deploy a WAR, undeploy a Registable, stop, start or
 * restart the server, and probe whether it is alive.
 */
package com.mitavio.usm.service.rmi;

import com.mitavio.usm.common.Registable;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface WebAppServer extends Remote {
	/**
	 * java.io.File serializes only its path, so the WAR must be reachable at that path on the
	 * server's side.
	 */
	public String deployWar(File warFile) throws RemoteException;

	public void undeploy(Registable registable) throws RemoteException;

	public void stopWebAppServer() throws RemoteException;

	public void startWebAppServer() throws RemoteException;

	public void restartWebAppServer() throws RemoteException;

	public boolean isAlive() throws RemoteException;
}
