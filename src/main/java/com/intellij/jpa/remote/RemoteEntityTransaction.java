/*
 * A remote transaction handle that declares no methods of its own.
 */
package com.intellij.jpa.remote;

import java.rmi.Remote;

public interface RemoteEntityTransaction extends Remote {
}
