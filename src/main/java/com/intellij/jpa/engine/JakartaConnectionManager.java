/*
 * Project service for the Jakarta query servers, looked up through getInstance. JakartaEngine
 * calls getConnection when it connects and releaseConnection when it disconnects. JakartaConsole
 * asks getActiveConfigurations to decide whether its console is started. The class is itself a
 * SimpleModificationTracker and also exposes a tracker and listener registration for changes.
 */
package com.intellij.jpa.engine;

import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.jpa.jakarta.remote.JakartaFacade;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.ModificationTrackerListener;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.persistence.model.PersistencePackagePointer;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The project's query servers for Jakarta Persistence units: one child JVM per unit and run configuration. */
public abstract class JakartaConnectionManager extends SimpleModificationTracker {
  public static JakartaConnectionManager getInstance(@NotNull Project project) {
    return project.getService(JakartaConnectionManager.class);
  }

  /**
   * The run configurations that currently have a server for this unit; JpaConsole.isStarted looks
   * for its own configuration in this list.
   */
  public abstract List<ConsoleRunConfiguration> getActiveConfigurations(@NotNull PersistencePackagePointer unitFile);

  public abstract JakartaFacade getConnection(@NotNull PersistencePackagePointer unitFile, @NotNull ConsoleRunConfiguration configuration)
    throws Exception;

  /**
   * Unlike getConnection, this accepts a null configuration.
   */
  public abstract void releaseConnection(@NotNull PersistencePackagePointer unitFile, @Nullable ConsoleRunConfiguration configuration);

  public abstract ModificationTracker getModificationTracker();

  public abstract void addModificationTrackerListener(ModificationTrackerListener<JakartaConnectionManager> listener, Disposable disposable);
}
