/*
 * Remote interface to an entity manager: reports whether it is open, creates ad hoc or named
 * queries and a transaction as remote objects, and closes it.
 */
package com.intellij.jpa.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteEntityManager extends Remote {
  boolean isOpen() throws RemoteException;
  RemoteQuery createQuery(String queryString) throws RemoteException;
  RemoteQuery createNamedQuery(String name) throws RemoteException;
  RemoteEntityTransaction getTransaction() throws RemoteException;
  void close() throws RemoteException;
}
