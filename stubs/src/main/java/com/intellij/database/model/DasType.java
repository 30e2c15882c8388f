// Stand-in for the database plug-in's column types: com.intellij.database.model.DasType
package com.intellij.database.model;

public interface DasType {
  DataType toDataType();

  /** The type as SQL writes it. */
  String getSpecification();
}
