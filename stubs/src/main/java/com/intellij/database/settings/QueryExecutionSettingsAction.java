// Stand-in for the database plug-in's "Query Execution Settings" action (id QueryExecution.Settings)
package com.intellij.database.settings;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/** Would open the query execution settings; without a screen there is no settings dialog, the defaults stay. */
public final class QueryExecutionSettingsAction extends AnAction {
  public QueryExecutionSettingsAction() {
    super("Query Execution Settings");
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
