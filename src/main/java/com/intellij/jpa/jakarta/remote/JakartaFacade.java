/*
 * RMI interface to a persistence process: it gives the persistence root and creates an entity
 * manager factory for each named unit.
 */
package com.intellij.jpa.jakarta.remote;

import com.intellij.jpa.remote.RemoteEntityManagerFactory;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface JakartaFacade extends Remote {
  String getPersistenceRoot() throws RemoteException;
  RemoteEntityManagerFactory createEntityManagerFactory(String unitName) throws RemoteException;
}
