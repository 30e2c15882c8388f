// Stand-in for the database plug-in's where-to-run context of a data source: com.intellij.database.dataSource.artifacts.DatabaseArtifactContext
package com.intellij.database.dataSource.artifacts;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;

/** Everything runs on the local machine here: no data source is reached through a remote environment. */
public final class DatabaseArtifactContext {
  public static DatabaseArtifactContext getInstance(Project project, LocalDataSource dataSource) {
    return project.getService(DatabaseArtifactContext.class);
  }

  public boolean useEel() {
    return false;
  }
}
