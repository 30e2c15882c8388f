/*
 * Remote cursor over a query's rows: column descriptions for a page, a row count, and next with
 * getObject to walk rows and read values.
 */
package com.intellij.jpa.remote;

import com.intellij.jpa.remote.impl.QueryResult;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteQueryResult extends Remote {
  QueryResult.Column[] getColumnInfos(int start, int pageSize, String[] expectedColumns) throws RemoteException;
  int getSize() throws RemoteException;
  boolean next() throws RemoteException;
  Object getObject(int column) throws RemoteException;
}
