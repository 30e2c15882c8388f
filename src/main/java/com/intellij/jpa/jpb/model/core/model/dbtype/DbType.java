package com.intellij.jpa.jpb.model.core.model.dbtype;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A kind of database, told by the prefix of its JDBC URLs; it also knows how such URLs carry connection parameters. */
public final class DbType {
  public static final DbType UNKNOWN = new DbType("", "?", "&", null, null);
  /** The known kinds, each with its JDBC driver class and the id of its SQL dialect. */
  public static final List<DbType> DEFAULT_DB_TYPES = List.of(
    new DbType("jdbc:h2:", ";", ";", "org.h2.Driver", "H2"),
    new DbType("jdbc:hsqldb:", ";", ";", "org.hsqldb.jdbc.JDBCDriver", "HSQLDB"),
    new DbType("jdbc:derby:", ";", ";", "org.apache.derby.jdbc.EmbeddedDriver", "Derby"),
    new DbType("jdbc:sqlserver:", ";", ";", "com.microsoft.sqlserver.jdbc.SQLServerDriver", "TSQL"),
    new DbType("jdbc:postgresql:", "?", "&", "org.postgresql.Driver", "PostgreSQL"),
    new DbType("jdbc:mysql:", "?", "&", "com.mysql.cj.jdbc.Driver", "MySQL"),
    new DbType("jdbc:mariadb:", "?", "&", "org.mariadb.jdbc.Driver", "MariaDB"),
    new DbType("jdbc:oracle:", "?", "&", "oracle.jdbc.OracleDriver", "Oracle"),
    new DbType("jdbc:sqlite:", "?", "&", "org.sqlite.JDBC", "SQLite"));

  private final String myUrlPrefix;
  private final String myParametersStart;
  private final String myParametersSeparator;
  private final String myDriverClass;
  private final String myLanguageId;

  private DbType(@NonNls String urlPrefix, @NonNls String parametersStart, @NonNls String parametersSeparator,
                 @NonNls String driverClass, @NonNls String languageId) {
    myUrlPrefix = urlPrefix;
    myParametersStart = parametersStart;
    myParametersSeparator = parametersSeparator;
    myDriverClass = driverClass;
    myLanguageId = languageId;
  }

  public static @NotNull DbType fromUrl(@NotNull String jdbcUrl) {
    for (DbType type : DEFAULT_DB_TYPES) {
      if (jdbcUrl.regionMatches(true, 0, type.myUrlPrefix, 0, type.myUrlPrefix.length())) return type;
    }
    return UNKNOWN;
  }

  /** What separates the database address from the first connection parameter. */
  public @NotNull String getParametersStart() {
    return myParametersStart;
  }

  public @Nullable String getDriverClass() {
    return myDriverClass;
  }

  /** The id of the SQL dialect language of this kind of database. */
  public @Nullable String getLanguageId() {
    return myLanguageId;
  }

  /** What separates two connection parameters. */
  public @NotNull String getParametersSeparator() {
    return myParametersSeparator;
  }
}
