/*
 * Wraps a JPA Query for remote calls and tells updates from selects by trying executeUpdate first.
 * Parameters are converted by QueryParameterHelper; execute records the update count or a result
 * flag, and getQueryResult exports a QueryResultImpl reading getResultList. The entity manager is
 * used to open a transaction when one is required and to clear the persistence context before
 * reading.
 */
package com.intellij.jpa.remote.impl;

import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.jpa.remote.QueryParameterHelper;
import com.intellij.jpa.remote.RemoteQuery;
import com.intellij.jpa.remote.RemoteQueryResult;

import java.rmi.RemoteException;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;
import javax.persistence.TransactionRequiredException;

public class RemoteQueryImpl extends JdbcRemoteObject implements RemoteQuery {
  private final Query myDelegate;
  private final EntityManager myManager;
  private int myUpdateCount;
  private boolean myResultFlag;

  public RemoteQueryImpl(Query delegate, EntityManager manager) {
    myDelegate = delegate;
    myManager = manager;
  }

  public static RemoteQueryImpl wrap(Query query, EntityManager manager) {
    return new RemoteQueryImpl(query, manager);
  }

  @Override
  public void setParameter(String name, Object object) throws RemoteException {
    try {
      myDelegate.setParameter(name, QueryParameterHelper.makeParameter(object));
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public void setParameter(int index, Object object) throws RemoteException {
    try {
      myDelegate.setParameter(index, QueryParameterHelper.makeParameter(object));
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public boolean execute() throws RemoteException {
    try {
      myUpdateCount = 0;
      try {
        try {
          myUpdateCount = myDelegate.executeUpdate();
        }
        catch (TransactionRequiredException e) {
          // An update that needs a transaction runs in one begun here; finally rolls it back if
          // commit was not reached or failed.
          EntityTransaction tx = myManager.getTransaction();
          tx.begin();
          try {
            myUpdateCount = myDelegate.executeUpdate();
            tx.commit();
          }
          finally {
            if (tx.isActive()) tx.rollback();
          }
        }
        myResultFlag = false;
      }
      catch (IllegalStateException e) {
        // JPA's executeUpdate throws IllegalStateException for a select, so that marks the
        // statement as returning rows; myUpdateCount stays 0.
        myResultFlag = true;
      }
      return myResultFlag;
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public int getUpdateCount() throws RemoteException {
    return myUpdateCount;
  }

  @Override
  public RemoteQueryResult getQueryResult() throws RemoteException {
    // Null for updates and for a query never executed.
    if (!myResultFlag) return null;
    try {
      final boolean openJPA = isOpenJPAStuff(myManager.getClass());
      return export(RemoteQueryResultImpl.wrap(new QueryResultImpl() {
        @Override
        protected List<Object> getResultList() {
          // Clearing first detaches entities from earlier runs, so the query returns freshly
          // loaded instances.
          myManager.clear();
          try {
            return myDelegate.getResultList();
          }
          catch(TransactionRequiredException tre) {
            EntityTransaction tx = myManager.getTransaction();
            tx.begin();
            try {
              return myDelegate.getResultList();
            } finally {
              // A failed commit is ignored so the list already fetched is still returned.
              try {
                tx.commit();
              }
              catch (Exception e) {
              }
            }
          }
        }

        @Override
        protected boolean shouldSkip(Class<?> type, String fieldName) {
          // OpenJPA classes and the pcDetachedState field are kept out of the column walk.
          return openJPA && (isOpenJPAStuff(type) || "pcDetachedState".equals(fieldName));
        }
      }));
    }
    catch (RemoteException e) {
      throw rethrowRuntimeException(e);
    }
  }

  private static boolean isOpenJPAStuff(Class<?> aClass) {
    return aClass.getName().startsWith("org.apache.openjpa.");
  }

  @Override
  public void close() throws RemoteException {
    unreferenced();
  }
}
