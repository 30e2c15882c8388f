// Stand-in for the host's RMI server start in a child process: com.intellij.execution.rmi.RemoteServer
package com.intellij.execution.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.UUID;

/**
 * Exports a child process's entry object on loopback and prints {@code Port/ID: <registry port>/<name>} for the parent,
 * which looks the object up in that registry. The process ends when its standard input closes, that is when the parent goes.
 */
public final class RemoteServer {
  public static final String PORT_ID_PREFIX = "Port/ID: ";

  private static final RMIServerSocketFactory LOOPBACK = new LoopbackSocketFactory();

  private RemoteServer() {
  }

  public static void start(Remote entry) throws Exception {
    System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
    LoopbackSocketFactory registrySockets = new LoopbackSocketFactory();
    Registry registry = LocateRegistry.createRegistry(0, null, registrySockets);
    String id = UUID.randomUUID().toString();
    registry.bind(id, export(entry));
    System.out.println(PORT_ID_PREFIX + registrySockets.myPort + "/" + id);
    System.out.flush();
    Thread watcher = new Thread(() -> {
      try {
        while (System.in.read() >= 0) {
          // the parent keeps the pipe open while it needs this process
        }
      }
      catch (IOException ignored) {
      }
      System.exit(0);
    }, "parent watcher");
    watcher.setDaemon(true);
    watcher.start();
  }

  public static Remote export(Remote object) throws RemoteException {
    return UnicastRemoteObject.exportObject(object, 0, null, LOOPBACK);
  }

  private static final class LoopbackSocketFactory implements RMIServerSocketFactory {
    volatile int myPort;

    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
      ServerSocket socket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
      myPort = socket.getLocalPort();
      return socket;
    }
  }
}
