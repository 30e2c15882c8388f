/*
 * Runs as the main class of a separate JVM: main hands a new instance to RemoteServer.start. The
 * parent process then calls it through JpaFacade to learn the persistence root and to get exported
 * entity manager factories for units by name.
 */
package com.intellij.jpa.console;

import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.execution.rmi.RemoteServer;
import com.intellij.jpa.remote.JpaFacade;
import com.intellij.jpa.remote.RemoteEntityManagerFactory;
import com.intellij.jpa.remote.impl.RemoteEntityManagerFactoryImpl;

import java.rmi.RemoteException;

import javax.persistence.Persistence;

/**
 * The JPA console's query server (javax): started in a child JVM, it exports itself on loopback as the console's facade.
 */
public final class RemoteJpaServer extends JdbcRemoteObject implements JpaFacade {
  public static void main(String[] args) throws Exception {
    RemoteServer.start(new RemoteJpaServer());
  }

  @Override
  public String getPersistenceRoot() throws RemoteException {
    // Read from a system property of this JVM; null when that property is not set.
    return System.getProperty("com.jetbrains.jpa.root");
  }

  @Override
  public RemoteEntityManagerFactory createEntityManagerFactory(String unitName) throws RemoteException {
    try {
      // The factory is wrapped with its unit name and exported, so the caller receives a remote
      // object. Any failure is thrown as the exception that rethrowRuntimeException returns.
      return export(RemoteEntityManagerFactoryImpl.wrap(unitName, Persistence.createEntityManagerFactory(unitName)));
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }
}
