package com.intellij.jpa.jpb.model.core.model.dbtype;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/** A kind of database, told by the prefix of its JDBC URLs; it also knows how such URLs carry connection parameters. */
public final class DbType {
  public static final DbType UNKNOWN = new DbType("", "?", "&");
  private static final List<DbType> KNOWN_TYPES = List.of(
    new DbType("jdbc:h2:", ";", ";"),
    new DbType("jdbc:hsqldb:", ";", ";"),
    new DbType("jdbc:derby:", ";", ";"),
    new DbType("jdbc:sqlserver:", ";", ";"),
    new DbType("jdbc:postgresql:", "?", "&"),
    new DbType("jdbc:mysql:", "?", "&"),
    new DbType("jdbc:mariadb:", "?", "&"),
    new DbType("jdbc:oracle:", "?", "&"),
    new DbType("jdbc:sqlite:", "?", "&"));

  private final String myUrlPrefix;
  private final String myParametersStart;
  private final String myParametersSeparator;

  private DbType(@NonNls String urlPrefix, @NonNls String parametersStart, @NonNls String parametersSeparator) {
    myUrlPrefix = urlPrefix;
    myParametersStart = parametersStart;
    myParametersSeparator = parametersSeparator;
  }

  public static @NotNull DbType fromUrl(@NotNull String jdbcUrl) {
    for (DbType type : KNOWN_TYPES) {
      if (jdbcUrl.regionMatches(true, 0, type.myUrlPrefix, 0, type.myUrlPrefix.length())) return type;
    }
    return UNKNOWN;
  }

  /** What separates the database address from the first connection parameter. */
  public @NotNull String getParametersStart() {
    return myParametersStart;
  }

  /** What separates two connection parameters. */
  public @NotNull String getParametersSeparator() {
    return myParametersSeparator;
  }
}
