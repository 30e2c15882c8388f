/*
 * Remote factory that hands out entity managers, each through an RMI call.
 */
package com.intellij.jpa.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteEntityManagerFactory extends Remote {
  RemoteEntityManager createEntityManager() throws RemoteException;
}
