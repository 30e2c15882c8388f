// Stand-in for the database plug-in's connection settings: com.intellij.database.model.RawConnectionConfig
package com.intellij.database.model;

public interface RawConnectionConfig {
  String getUrl();

  String getDriverClass();
}
