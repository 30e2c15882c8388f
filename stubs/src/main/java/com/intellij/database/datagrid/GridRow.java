// Stand-in for the database plug-in's grid rows: com.intellij.database.datagrid.GridRow
package com.intellij.database.datagrid;

public interface GridRow {
  Object[] getValues();
}
