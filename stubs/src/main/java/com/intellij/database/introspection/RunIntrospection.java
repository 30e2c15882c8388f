// Stand-in for the database plug-in's introspection runner: com.intellij.database.introspection.RunIntrospection
package com.intellij.database.introspection;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.psi.impl.DbDataSourceImpl;
import com.intellij.openapi.project.Project;

public final class RunIntrospection {
  private RunIntrospection() {
  }

  /** Drops the data source's model; it is read again from the database on next use. */
  public static void runAsyncIntrospection(Project project, LocalDataSource dataSource, IndefiniteIntrospectionTask task) {
    DbDataSource target = DbPsiFacade.getInstance(project).findDataSource(task.dataSourceId());
    if (target instanceof DbDataSourceImpl impl) impl.refresh();
  }
}
