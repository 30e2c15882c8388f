// Stand-in for the host's database plug-in remote object base: com.intellij.database.remote.jdbc.impl.JdbcRemoteObject
package com.intellij.database.remote.jdbc.impl;

import com.intellij.execution.rmi.RemoteServer;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

/**
 * A server-side object that exports the remote objects it hands out, and unexports them with itself when it is closed.
 * The collector of remote references does not close it: the client may drop a factory and keep what it made.
 */
public class JdbcRemoteObject implements Remote {
  private final List<JdbcRemoteObject> myChildren = new ArrayList<>();

  /** Exports a child on loopback and returns its stub; the child is unexported with this object. */
  @SuppressWarnings("unchecked")
  public <T extends Remote> T export(T child) throws RemoteException {
    if (child instanceof JdbcRemoteObject o) {
      synchronized (myChildren) {
        myChildren.add(o);
      }
    }
    return (T)RemoteServer.export(child);
  }

  public void unexportChildren() {
    List<JdbcRemoteObject> children;
    synchronized (myChildren) {
      children = new ArrayList<>(myChildren);
      myChildren.clear();
    }
    children.forEach(JdbcRemoteObject::unreferenced);
  }

  public void unreferenced() {
    unexportChildren();
    try {
      UnicastRemoteObject.unexportObject(this, true);
    }
    catch (NoSuchObjectException ignored) {
    }
  }

  /**
   * The provider's exception classes are not on the IDE's class path: the caller gets their class names and messages
   * in plain runtime exceptions, with the same stack traces.
   */
  public static RuntimeException rethrowRuntimeException(Throwable e) {
    Throwable cause = e.getCause();
    RuntimeException result = new RuntimeException(e.toString(), cause == null || cause == e ? null : rethrowRuntimeException(cause));
    result.setStackTrace(e.getStackTrace());
    return result;
  }
}
