// Stand-in for the database plug-in's statement listener: com.intellij.database.datagrid.DataAuditor
package com.intellij.database.datagrid;

import com.intellij.database.connection.throwable.info.ErrorInfo;

/** Hears how a statement runs: start and end, fetches, update counts, messages and errors. */
public interface DataAuditor {
  default void beforeStatement(DataRequest.Context context) {
  }

  default void afterStatement(DataRequest.Context context) {
  }

  default void fetchStarted(DataRequest.Context context, int subQueryIndex) {
  }

  default void fetchFinished(DataRequest.Context context, int subQueryIndex, int count) {
  }

  default void updateCountReceived(DataRequest.Context context, int updateCount) {
  }

  default void print(DataRequest.Context context, String message) {
  }

  default void error(DataRequest.Context context, ErrorInfo error) {
  }
}
