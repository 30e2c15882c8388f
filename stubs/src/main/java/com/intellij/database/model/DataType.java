// Stand-in for the database plug-in's data types: com.intellij.database.model.DataType
package com.intellij.database.model;

import java.sql.Types;

/** A column type: the name the database gives it, its size and scale, and its {@link java.sql.Types} code. */
public record DataType(String typeName, int size, int scale, int jdbcType) implements DasType {
  /** The type as SQL writes it: with its length for character and binary types, precision and scale for decimals. */
  public String getSpecification() {
    return switch (jdbcType) {
      case Types.CHAR, Types.VARCHAR, Types.NCHAR, Types.NVARCHAR, Types.BINARY, Types.VARBINARY -> typeName + "(" + size + ")";
      case Types.NUMERIC, Types.DECIMAL -> typeName + "(" + size + "," + scale + ")";
      default -> typeName;
    };
  }

  @Override
  public DataType toDataType() {
    return this;
  }
}
