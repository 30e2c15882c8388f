// Stand-in for the database plug-in's grid of a JPA console result: com.intellij.database.datagrid.JpaGridDataHookUp
package com.intellij.database.datagrid;

import javax.swing.JComponent;
import javax.swing.JTable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Keeps a result set's columns and rows; its text is the grid's: a header line, then a line per row, cells by tabs. */
public final class JpaGridDataHookUp implements GridDataHookUp<GridRow, GridColumn> {
  private final List<GridColumn> myColumns = new ArrayList<>();
  private final List<GridRow> myRows = new ArrayList<>();

  @Override
  public void setColumns(DataRequest.Context context, int subQueryIndex, int resultSetIndex, GridColumn[] columns, int firstRowNum) {
    myColumns.clear();
    myColumns.addAll(Arrays.asList(columns));
    myRows.clear();
  }

  @Override
  public void addRows(DataRequest.Context context, List<? extends GridRow> rows) {
    myRows.addAll(rows);
  }

  @Override
  public void afterLastRowAdded(DataRequest.Context context, int total) {
  }

  @Override
  public String getText() {
    StringBuilder text = new StringBuilder(myColumns.stream().map(GridColumn::getName).collect(Collectors.joining("\t"))).append('\n');
    for (GridRow row : myRows) {
      text.append(Arrays.stream(row.getValues()).map(String::valueOf).collect(Collectors.joining("\t"))).append('\n');
    }
    return text.append(myRows.size()).append(myRows.size() == 1 ? " row\n" : " rows\n").toString();
  }

  @Override
  public JComponent getComponent() {
    Object[][] cells = myRows.stream().map(GridRow::getValues).toArray(Object[][]::new);
    return new JTable(cells, myColumns.stream().map(GridColumn::getName).toArray());
  }
}
