/*
 * Holds a Jakarta Persistence EntityTransaction for the console's remote side; wrap is a static
 * factory that only calls the constructor.
 */
package com.intellij.javaee.jpa.jakarta.console.v32.remote.impl;

import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.jpa.remote.RemoteEntityTransaction;

import jakarta.persistence.EntityTransaction;

public final class RemoteEntityTransactionImpl extends JdbcRemoteObject implements RemoteEntityTransaction {
  /**
   * Given once in the constructor and never reassigned.
   */
  private final EntityTransaction myDelegate;

  public RemoteEntityTransactionImpl(EntityTransaction delegate) {
    myDelegate = delegate;
  }

  public static RemoteEntityTransactionImpl wrap(EntityTransaction delegate) {
    return new RemoteEntityTransactionImpl(delegate);
  }
}
