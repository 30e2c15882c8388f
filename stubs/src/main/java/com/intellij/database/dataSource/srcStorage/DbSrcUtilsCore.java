// Stand-in for the database plug-in's data source lookups: com.intellij.database.dataSource.srcStorage.DbSrcUtilsCore
package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.project.Project;

public final class DbSrcUtilsCore {
  private DbSrcUtilsCore() {
  }

  public static LocalDataSource findDataSource(Project project, String uniqueId) {
    DbDataSource dataSource = DbPsiFacade.getInstance(project).findDataSource(uniqueId);
    return dataSource == null ? null : dataSource.getDelegate();
  }
}
