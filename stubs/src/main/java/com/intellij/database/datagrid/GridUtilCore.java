// Stand-in for the database plug-in's grid helpers: com.intellij.database.datagrid.GridUtilCore
package com.intellij.database.datagrid;

import com.intellij.database.settings.DatabaseSettings;

public final class GridUtilCore {
  private GridUtilCore() {
  }

  public static int getPageSize(DatabaseSettings settings) {
    return settings.pageSize;
  }
}
