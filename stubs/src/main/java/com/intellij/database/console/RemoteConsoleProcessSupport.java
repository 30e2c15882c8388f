// Stand-in for the database plug-in's console processes: com.intellij.database.console.RemoteConsoleProcessSupport
package com.intellij.database.console;

import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.execution.rmi.RemoteProcessSupport;
import com.intellij.execution.rmi.RemoteServer;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Starts a child JVM per target and run configuration on the main class that the target's run context names, with
 * the class path it collects, reads the {@code Port/ID:} line the child prints and hands back the remote entry object.
 */
public abstract class RemoteConsoleProcessSupport<T, E> extends RemoteProcessSupport implements Disposable {
  private final Class<E> myEntryClass;
  private final Map<Pair<T, ConsoleRunConfiguration>, Process> myProcesses = new LinkedHashMap<>();
  private final Map<Pair<T, ConsoleRunConfiguration>, E> myEntries = new LinkedHashMap<>();

  protected RemoteConsoleProcessSupport(Class<E> entryClass) {
    myEntryClass = entryClass;
  }

  protected abstract void fireModificationCountChanged();

  protected abstract ConsoleRunConfiguration.RunContext createRunContext(T target);

  protected abstract String getName(T target);

  /** The port on which the parent reaches the child's port; on the local machine the same. */
  protected int publishPort(int port, T target) {
    return port;
  }

  public String getRemoteHost() {
    return "127.0.0.1";
  }

  public synchronized List<ConsoleRunConfiguration> getActiveConfigurations(T target) {
    List<ConsoleRunConfiguration> result = new ArrayList<>();
    myProcesses.forEach((key, process) -> {
      if (key.first.equals(target) && process.isAlive()) result.add(key.second);
    });
    return result;
  }

  public synchronized E acquire(T target, ConsoleRunConfiguration configuration) throws Exception {
    Pair<T, ConsoleRunConfiguration> key = Pair.create(target, configuration);
    Process process = myProcesses.get(key);
    if (process != null && process.isAlive()) return myEntries.get(key);
    release(target, configuration);
    process = start(createRunContext(target), configuration);
    myProcesses.put(key, process);
    try {
      E entry = connect(process, target);
      myEntries.put(key, entry);
      return entry;
    }
    catch (Exception e) {
      release(target, configuration);
      throw e;
    }
    finally {
      fireModificationCountChanged();
    }
  }

  private static Process start(ConsoleRunConfiguration.RunContext context, ConsoleRunConfiguration configuration) throws Exception {
    Project project = configuration.getProject();
    Sdk sdk = context.getSdk();
    if (sdk == null) throw new ExecutionException("No JDK to run the console on");
    SimpleJavaParameters params = new SimpleJavaParameters();
    params.setMainClass(context.getMainClassName());
    context.collectClassPath(params.getClassPath());
    context.tuneParams(project, params);
    if (configuration.VM_PARAMETERS != null) params.getVMParametersList().addParametersString(configuration.VM_PARAMETERS);
    List<String> command = new ArrayList<>();
    command.add(Path.of(sdk.getHomePath(), "bin", "java").toString());
    command.addAll(params.getVMParametersList().getList());
    command.add("-cp");
    command.add(params.getClassPath().getPathsString());
    command.add(params.getMainClass());
    ProcessBuilder builder = new ProcessBuilder(command).directory(Path.of(project.getBasePath()).toFile());
    if (configuration.VM_ENV != null) builder.environment().putAll(configuration.VM_ENV);
    return builder.redirectErrorStream(true).start();
  }

  @SuppressWarnings("unchecked")
  private E connect(Process process, T target) throws Exception {
    BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    StringBuilder output = new StringBuilder();
    for (String line = out.readLine(); line != null; line = out.readLine()) {
      output.append('\n').append(line);
      if (line.startsWith(RemoteServer.PORT_ID_PREFIX)) {
        String[] portId = line.substring(RemoteServer.PORT_ID_PREFIX.length()).split("/");
        Thread drain = new Thread(() -> {
          try {
            while (out.readLine() != null) {
              // the child's own output (its provider's logging) is not shown
            }
          }
          catch (IOException ignored) {
          }
        }, "console output of " + getName(target));
        drain.setDaemon(true);
        drain.start();
        int port = publishPort(Integer.parseInt(portId[0]), target);
        return myEntryClass.cast(LocateRegistry.getRegistry(getRemoteHost(), port).lookup(portId[1]));
      }
    }
    throw new ExecutionException("The console process of " + getName(target) + " ended with exit code " + process.waitFor() + ":" + output);
  }

  /** Stops the process of the target with that configuration, or with any when none is given. */
  public synchronized Future<?> release(T target, ConsoleRunConfiguration configuration) {
    boolean stopped = false;
    for (var it = myProcesses.entrySet().iterator(); it.hasNext(); ) {
      var entry = it.next();
      if (entry.getKey().first.equals(target) && (configuration == null || entry.getKey().second.equals(configuration))) {
        stop(entry.getValue());
        myEntries.remove(entry.getKey());
        it.remove();
        stopped = true;
      }
    }
    if (stopped) fireModificationCountChanged();
    // The process is stopped synchronously in this stub, so the returned future is already done;
    // the platform's release ends the process asynchronously and completes the future on
    // termination.
    return CompletableFuture.completedFuture(null);
  }

  private static void stop(Process process) {
    try {
      process.getOutputStream().close();
      process.onExit().get(10, java.util.concurrent.TimeUnit.SECONDS);
    }
    catch (Exception e) {
      process.destroyForcibly();
    }
  }

  @Override
  public synchronized void dispose() {
    myProcesses.values().forEach(RemoteConsoleProcessSupport::stop);
    myProcesses.clear();
    myEntries.clear();
  }
}
