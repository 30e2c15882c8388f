/*
 * Remote handle on one query: bind parameters by name or position, execute, then read an update
 * count or a result, and close.
 */
package com.intellij.jpa.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteQuery extends Remote {
  void setParameter(String name, Object o) throws RemoteException;
  void setParameter(int pos, Object o) throws RemoteException;
  boolean execute() throws RemoteException;
  int getUpdateCount() throws RemoteException;
  RemoteQueryResult getQueryResult() throws RemoteException;
  void close() throws RemoteException;
}
