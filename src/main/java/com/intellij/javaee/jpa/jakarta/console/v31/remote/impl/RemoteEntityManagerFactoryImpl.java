/*
 * Wraps a Jakarta Persistence EntityManagerFactory together with its unit name.
 * createEntityManager opens a new entity manager on the delegate on every call, wraps it with that
 * name and returns the result of export.
 */
package com.intellij.javaee.jpa.jakarta.console.v31.remote.impl;

import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.jpa.remote.RemoteEntityManager;
import com.intellij.jpa.remote.RemoteEntityManagerFactory;

import jakarta.persistence.EntityManagerFactory;

import java.rmi.RemoteException;

public final class RemoteEntityManagerFactoryImpl extends JdbcRemoteObject implements RemoteEntityManagerFactory {
	private final String myUnitName;
	private final EntityManagerFactory myDelegate;

	public RemoteEntityManagerFactoryImpl(String unitName, EntityManagerFactory delegate) {
		myUnitName = unitName;
		myDelegate = delegate;
	}

	public static RemoteEntityManagerFactoryImpl wrap(String unitName, EntityManagerFactory delegate) {
		return new RemoteEntityManagerFactoryImpl(unitName, delegate);
	}

	@Override
	public RemoteEntityManager createEntityManager() throws RemoteException {
		try {
			// Every entity manager opened here is given the same unit name.
			return export(RemoteEntityManagerImpl.wrap(myUnitName, myDelegate.createEntityManager()));
		}
		catch (Exception e) {
			// Any failure, from the delegate or from wrapping, is passed to
			// rethrowRuntimeException, and its result is thrown.
			throw rethrowRuntimeException(e);
		}
	}
}
