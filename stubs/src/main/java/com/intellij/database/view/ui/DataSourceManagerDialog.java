// Stand-in for the database plug-in's dialog that creates a data source: com.intellij.database.view.ui.DataSourceManagerDialog
package com.intellij.database.view.ui;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** Asks for the JDBC URL of a new data source (its driver is the one among the libraries that accepts the URL). */
public final class DataSourceManagerDialog {
  private DataSourceManagerDialog() {
  }

  /** The data source created, named by its URL; null when cancelled. */
  public static @Nullable LocalDataSource showDialog(Project project) {
    String url = Messages.showInputDialog(project, "JDBC URL:", "New Data Source", null, null, null);
    return url == null || url.isBlank() ? null : new LocalDataSource(UUID.randomUUID().toString(), url, url, null, null);
  }
}
