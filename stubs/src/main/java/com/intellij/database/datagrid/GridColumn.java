// Stand-in for the database plug-in's grid columns: com.intellij.database.datagrid.GridColumn
package com.intellij.database.datagrid;

public interface GridColumn {
  String getName();
}
