package com.intellij.jpa;

/** How a data source setup quick fix ended, reported by {@link JpaEventsCollector}. */
public enum SetupDatasourceResult {
  ASSIGN_DATASOURCE,
  CANCEL
}
