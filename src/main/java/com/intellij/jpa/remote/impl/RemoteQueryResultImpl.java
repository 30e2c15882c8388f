/*
 * Server-side remote object forwarding each result call to a local QueryResult; failures in
 * getColumnInfos, next and getObject become runtime exceptions through rethrowRuntimeException,
 * and getObject replaces enum and LOB values before returning them.
 */
package com.intellij.jpa.remote.impl;

import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.jpa.remote.RemoteQueryResult;

import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.Clob;

public class RemoteQueryResultImpl extends JdbcRemoteObject implements RemoteQueryResult {
  private final QueryResult myDelegate;

  public RemoteQueryResultImpl(QueryResult delegate) {
    myDelegate = delegate;
  }

  public static RemoteQueryResultImpl wrap(QueryResult delegate) {
    return new RemoteQueryResultImpl(delegate);
  }

  @Override
  public QueryResult.Column[] getColumnInfos(int start, int pageSize, String[] expectedColumns) throws RemoteException {
    try {
      return myDelegate.getColumnInfos(start, pageSize, expectedColumns);
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public int getSize() throws RemoteException {
    return myDelegate.getSize();
  }

  @Override
  public boolean next() throws RemoteException {
    try {
      return myDelegate.next();
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  /**
   * The IDE can load neither the user's enum classes nor a provider's LOB classes: those values cross as plain text or bytes.
   */
  @Override
  public Object getObject(int column) throws RemoteException {
    try {
      Object value = myDelegate.getObject(column);
      // An enum goes by its constant name, so a Kind.NOVEL value becomes the string NOVEL.
      if (value instanceof Enum<?> e) return e.name();
      // JDBC LOB positions start at 1, so reading from 1 for length characters or bytes copies the
      // whole value; the long length is narrowed to int for the call.
      if (value instanceof Clob clob) return clob.getSubString(1, (int)clob.length());
      if (value instanceof Blob blob) return blob.getBytes(1, (int)blob.length());
      return value;
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }
}
