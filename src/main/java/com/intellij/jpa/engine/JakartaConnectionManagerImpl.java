/*
 * Manages remote Jakarta Persistence console connections for a project by delegating acquiring,
 * releasing and listing active run configurations to a JakartaRemoteConsoleProcessSupport keyed by
 * persistence unit pointer. The support is handed a callback that raises this manager's
 * modification count and then queues a notification to the listeners added through
 * addModificationTrackerListener. The manager acts as its own ModificationTracker, so the count
 * callers read is the one that callback raises. The support is registered as a disposable child,
 * which ties its lifetime to this manager.
 */
package com.intellij.jpa.engine;

import com.intellij.database.console.RemoteConsoleProcessSupport;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.execution.rmi.RemoteProcessSupport;
import com.intellij.jpa.jakarta.remote.JakartaFacade;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.ModificationTrackerListener;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.util.EventDispatcher;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JakartaConnectionManagerImpl extends JakartaConnectionManager implements Disposable {
  private final EventDispatcher<ModificationTrackerListener> myDispatcher = EventDispatcher.create(ModificationTrackerListener.class);
  private final RemoteConsoleProcessSupport<PersistencePackagePointer, JakartaFacade> mySupport;

  public JakartaConnectionManagerImpl(final Project project) {
    // The count is raised synchronously and only the listener call is deferred with invokeLater,
    // so listeners that run later already see the new count.
    final Runnable fireModificationCountChanged = () -> {
      incModificationCount();
      ApplicationManager.getApplication().invokeLater(() -> myDispatcher.getMulticaster().modificationCountChanged(JakartaConnectionManagerImpl.this));
    };
    mySupport = new JakartaRemoteConsoleProcessSupport(project, fireModificationCountChanged);
    // dispose() is empty; the support is still disposed through this parent-child registration
    // when the manager is disposed.
    Disposer.register(this, mySupport);
  }

  @Override
  public void dispose() { }

  @Override
  public List<ConsoleRunConfiguration> getActiveConfigurations(final @NotNull PersistencePackagePointer unitFile) {
    return mySupport.getActiveConfigurations(unitFile);
  }

  @Override
  public JakartaFacade getConnection(final @NotNull PersistencePackagePointer unitFile, final @NotNull ConsoleRunConfiguration configuration)
      throws Exception {
    return mySupport.acquire(unitFile, configuration);
  }

  @Override
  public void releaseConnection(final @NotNull PersistencePackagePointer unitFile, final @Nullable ConsoleRunConfiguration configuration) {
    try {
      // get() blocks until the release completes. An interrupt ends the wait without further
      // action, and a failed release is logged as a warning instead of reaching the caller.
      mySupport.release(unitFile, configuration).get();
    }
    catch (InterruptedException ignore) { }
    catch (ExecutionException e) {
      RemoteProcessSupport.LOG.warn(e);
    }
  }

  @Override
  public ModificationTracker getModificationTracker() {
    // Returning this means trackers handed out here observe the count raised by the support
    // callback.
    return this;
  }

  @Override
  public void addModificationTrackerListener(final ModificationTrackerListener<JakartaConnectionManager> listener, Disposable disposable) {
    myDispatcher.addListener(listener, disposable);
  }
}
