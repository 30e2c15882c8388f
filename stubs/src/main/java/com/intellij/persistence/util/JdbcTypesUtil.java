// Stand-in for the persistence framework's SQL-to-Java type mapping: com.intellij.persistence.util.JdbcTypesUtil
package com.intellij.persistence.util;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasColumn;

import java.sql.JDBCType;

public final class JdbcTypesUtil {
  private JdbcTypesUtil() {
  }

  /** The Java class that holds values of the column's JDBC type, boxed or primitive; the default when the type is unknown. */
  public static String getJavaType(DasColumn column, boolean boxed, Dbms dbms, String defaultType) {
    JDBCType type;
    try {
      type = JDBCType.valueOf(column.getDasType().toDataType().jdbcType());
    }
    catch (IllegalArgumentException e) {
      return defaultType;
    }
    return switch (type) {
      case BIT, BOOLEAN -> boxed ? "java.lang.Boolean" : "boolean";
      case TINYINT -> boxed ? "java.lang.Byte" : "byte";
      case SMALLINT -> boxed ? "java.lang.Short" : "short";
      case INTEGER -> boxed ? "java.lang.Integer" : "int";
      case BIGINT -> boxed ? "java.lang.Long" : "long";
      case REAL -> boxed ? "java.lang.Float" : "float";
      case FLOAT, DOUBLE -> boxed ? "java.lang.Double" : "double";
      case NUMERIC, DECIMAL -> "java.math.BigDecimal";
      case CHAR, VARCHAR, LONGVARCHAR, NCHAR, NVARCHAR, LONGNVARCHAR, CLOB, NCLOB -> "java.lang.String";
      case DATE -> "java.sql.Date";
      case TIME, TIME_WITH_TIMEZONE -> "java.sql.Time";
      case TIMESTAMP, TIMESTAMP_WITH_TIMEZONE -> "java.sql.Timestamp";
      case BINARY, VARBINARY, LONGVARBINARY, BLOB -> "byte[]";
      default -> defaultType;
    };
  }
}
