/*
 * Remote entry point into the console's JVM: reports a persistence root and opens a factory per
 * persistence unit name.
 */
package com.intellij.jpa.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface JpaFacade extends Remote {
  String getPersistenceRoot() throws RemoteException;
  RemoteEntityManagerFactory createEntityManagerFactory(String unitName) throws RemoteException;
}
