// Stand-in for the database plug-in's grid factories: com.intellij.database.datagrid.DbGridDataHookUpUtil
package com.intellij.database.datagrid;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

public final class DbGridDataHookUpUtil {
  private DbGridDataHookUpUtil() {
  }

  public static GridDataHookUp<GridRow, GridColumn> createJpaHookUp(Project project, DataRequest.Owner owner, Disposable parent) {
    return new JpaGridDataHookUp();
  }
}
