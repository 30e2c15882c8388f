// Stand-in for the database plug-in's grid model behind a result tab: com.intellij.database.datagrid.GridDataHookUp
package com.intellij.database.datagrid;

import javax.swing.JComponent;

/** The rows of one result set as the grid holds them; without a screen the grid is shown as text. */
public interface GridDataHookUp<Row, Column> extends DataConsumer {
  String getText();

  JComponent getComponent();
}
