// Stand-in for the database plug-in's result receiver: com.intellij.database.datagrid.DataConsumer
package com.intellij.database.datagrid;

import java.util.List;

/** Receives the result sets of a statement: the columns, then the rows in blocks. */
public interface DataConsumer {
  void setColumns(DataRequest.Context context, int subQueryIndex, int resultSetIndex, GridColumn[] columns, int firstRowNum);

  void addRows(DataRequest.Context context, List<? extends GridRow> rows);

  void afterLastRowAdded(DataRequest.Context context, int total);

  /**
   * This record holds only index, name, SQL type, type name and class name; the plug-in's column
   * also keeps precision and scale.
   */
  record Column(int index, String getName, int sqlType, String typeName, String className) implements GridColumn {
  }

  record Row(int index, Object[] getValues) implements GridRow {
    public static Row create(int index, Object[] values) {
      return new Row(index, values);
    }
  }

  /** Hands what it receives to both consumers. */
  record Composite(DataConsumer first, DataConsumer second) implements DataConsumer {
    @Override
    public void setColumns(DataRequest.Context context, int subQueryIndex, int resultSetIndex, GridColumn[] columns, int firstRowNum) {
      first.setColumns(context, subQueryIndex, resultSetIndex, columns, firstRowNum);
      second.setColumns(context, subQueryIndex, resultSetIndex, columns, firstRowNum);
    }

    @Override
    public void addRows(DataRequest.Context context, List<? extends GridRow> rows) {
      first.addRows(context, rows);
      second.addRows(context, rows);
    }

    @Override
    public void afterLastRowAdded(DataRequest.Context context, int total) {
      first.afterLastRowAdded(context, total);
      second.afterLastRowAdded(context, total);
    }
  }
}
