/*
 * Root remote object of the console's child process: main starts the remote server with a new
 * instance. The console then asks it for the persistence root and, per unit name, for an entity
 * manager factory built by Persistence, wrapped and returned through export.
 */
package com.intellij.javaee.jpa.jakarta.console.v31.server;

import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.execution.rmi.RemoteServer;
import com.intellij.javaee.jpa.jakarta.console.v31.remote.impl.RemoteEntityManagerFactoryImpl;
import com.intellij.jpa.jakarta.remote.JakartaFacade;
import com.intellij.jpa.remote.RemoteEntityManagerFactory;

import jakarta.persistence.Persistence;

import java.rmi.RemoteException;

/**
 * The JPA console's query server (Jakarta Persistence 3.1): started in a child JVM, it exports itself on loopback as the console's facade.
 */
public final class RemoteJakartaServer extends JdbcRemoteObject implements JakartaFacade {
	public static void main(String[] args) throws Exception {
		RemoteServer.start(new RemoteJakartaServer());
	}

	@Override
	public String getPersistenceRoot() throws RemoteException {
		// Null when the JVM has no such system property.
		return System.getProperty("com.jetbrains.jpa.root");
	}

	@Override
	public RemoteEntityManagerFactory createEntityManagerFactory(String unitName) throws RemoteException {
		try {
			// The unit is looked up by name in the persistence descriptors Persistence finds, so
			// an unknown name or a provider error lands in the catch below.
			return export(RemoteEntityManagerFactoryImpl.wrap(unitName, Persistence.createEntityManagerFactory(unitName)));
		}
		catch (Exception e) {
			throw rethrowRuntimeException(e);
		}
	}
}
