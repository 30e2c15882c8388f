/*
 * Exposes a JPA EntityManager over RMI by forwarding each call to the delegate; queries and
 * transactions are wrapped and passed through export, and any exception is handed to the inherited
 * rethrowRuntimeException, whose result is thrown.
 */
package com.intellij.jpa.remote.impl;

import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.jpa.remote.RemoteEntityManager;
import com.intellij.jpa.remote.RemoteEntityTransaction;
import com.intellij.jpa.remote.RemoteQuery;

import java.rmi.RemoteException;

import javax.persistence.EntityManager;

public class RemoteEntityManagerImpl extends JdbcRemoteObject implements RemoteEntityManager {
  private final String myUnitName;
  private final EntityManager myDelegate;

  public RemoteEntityManagerImpl(String unitName, EntityManager em) {
    myUnitName = unitName;
    myDelegate = em;
  }
  
  public static RemoteEntityManagerImpl wrap(String unitName, EntityManager em) {
    return new RemoteEntityManagerImpl(unitName, em);
  }

  @Override
  public boolean isOpen() throws RemoteException {
    try {
      return myDelegate.isOpen();
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public RemoteQuery createQuery(String queryString) throws RemoteException {
    try {
      // The query wrapper also gets the entity manager, which it uses to open transactions and to
      // clear the persistence context around execution.
      return export(RemoteQueryImpl.wrap(myDelegate.createQuery(queryString), myDelegate));
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public RemoteQuery createNamedQuery(String name) throws RemoteException {
    try {
      return export(RemoteQueryImpl.wrap(myDelegate.createNamedQuery(name), myDelegate));
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public RemoteEntityTransaction getTransaction() throws RemoteException {
    try {
      return export(RemoteEntityTransactionImpl.wrap(myDelegate.getTransaction()));
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public void close() throws RemoteException {
    try {
      // Exported children are unexported before the delegate itself is closed.
      unexportChildren();
      myDelegate.close();
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }
}
