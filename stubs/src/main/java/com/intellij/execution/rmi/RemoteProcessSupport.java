// Stand-in for the host's RMI child processes: com.intellij.execution.rmi.RemoteProcessSupport
package com.intellij.execution.rmi;

import com.intellij.openapi.diagnostic.Logger;

/** The log of the child processes that serve remote objects (their start is in RemoteConsoleProcessSupport here). */
public abstract class RemoteProcessSupport {
  public static final Logger LOG = Logger.getInstance(RemoteProcessSupport.class);
}
