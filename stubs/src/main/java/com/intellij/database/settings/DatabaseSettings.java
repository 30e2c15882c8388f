// Stand-in for the database plug-in's query settings: com.intellij.database.settings.DatabaseSettings
package com.intellij.database.settings;

/** The settings of query execution; the grid's page size is the only one read. */
public final class DatabaseSettings {
  private static final DatabaseSettings SETTINGS = new DatabaseSettings();

  public int pageSize = 500;

  public static DatabaseSettings getSettings() {
    return SETTINGS;
  }
}
