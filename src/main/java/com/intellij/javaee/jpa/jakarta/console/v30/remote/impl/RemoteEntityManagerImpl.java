/*
 * Exposes a Jakarta Persistence EntityManager to remote callers. Each query and the transaction it
 * creates are wrapped in their remote counterparts and passed through export before being
 * returned. Every method catches any exception, hands it to rethrowRuntimeException and throws the
 * result, so failures reach the caller only in that form.
 */
package com.intellij.javaee.jpa.jakarta.console.v30.remote.impl;

import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.jpa.remote.RemoteEntityManager;
import com.intellij.jpa.remote.RemoteEntityTransaction;
import com.intellij.jpa.remote.RemoteQuery;

import jakarta.persistence.EntityManager;

import java.rmi.RemoteException;

public class RemoteEntityManagerImpl extends JdbcRemoteObject implements RemoteEntityManager {

	private final String myUnitName;
	private final EntityManager myDelegate;

	public RemoteEntityManagerImpl(String unitName, EntityManager delegate) {
		myUnitName = unitName;
		myDelegate = delegate;
	}

	public static RemoteEntityManagerImpl wrap(String unitName, EntityManager delegate) {
		return new RemoteEntityManagerImpl(unitName, delegate);
	}

	public boolean isOpen() throws RemoteException {
		try {
			return myDelegate.isOpen();
		} catch (Exception e) {
			throw rethrowRuntimeException(e);
		}
	}

	public RemoteQuery createQuery(String queryString) throws RemoteException {
		try {
			// The same manager is handed to the query wrapper, which uses it to start a
			// transaction when the provider demands one and to clear the persistence context
			// before reading rows.
			return export(RemoteQueryImpl.wrap(myDelegate.createQuery(queryString), myDelegate));
		} catch (Exception e) {
			throw rethrowRuntimeException(e);
		}
	}

	public RemoteQuery createNamedQuery(String name) throws RemoteException {
		try {
			return export(RemoteQueryImpl.wrap(myDelegate.createNamedQuery(name), myDelegate));
		} catch (Exception e) {
			throw rethrowRuntimeException(e);
		}
	}

	public RemoteEntityTransaction getTransaction() throws RemoteException {
		try {
			return export(RemoteEntityTransactionImpl.wrap(myDelegate.getTransaction()));
		} catch (Exception e) {
			throw rethrowRuntimeException(e);
		}
	}

	public void close() throws RemoteException {
		try {
			// Exported children are released before the delegate manager itself is closed.
			unexportChildren();
			myDelegate.close();
		} catch (Exception e) {
			throw rethrowRuntimeException(e);
		}
	}
}
