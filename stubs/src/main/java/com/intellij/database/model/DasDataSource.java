// Stand-in for the database plug-in's data sources: com.intellij.database.model.DasDataSource
package com.intellij.database.model;

public interface DasDataSource {
  String getName();

  String getUniqueId();
}
