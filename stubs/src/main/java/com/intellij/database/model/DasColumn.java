// Stand-in for the database plug-in's columns: com.intellij.database.model.DasColumn
package com.intellij.database.model;

public interface DasColumn extends DasObject {
  DasType getDasType();

  boolean isNotNull();
}
