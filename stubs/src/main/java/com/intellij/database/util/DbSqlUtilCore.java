// Stand-in for the database plug-in's SQL helpers: com.intellij.database.util.DbSqlUtilCore
package com.intellij.database.util;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.lang.Language;

public final class DbSqlUtilCore {
  private DbSqlUtilCore() {
  }

  /** The SQL dialect of the data source's database, by the database name in its JDBC URL (jdbc:h2:... gives H2). */
  public static Language getSqlDialect(LocalDataSource dataSource) {
    String url = dataSource.getUrl();
    String[] parts = url == null ? new String[0] : url.split(":");
    Language dialect = parts.length > 1 ? Language.findLanguageByID(parts[1].toUpperCase()) : null;
    if (dialect == null) dialect = Language.findLanguageByID("SQL");
    return dialect != null ? dialect : Language.ANY;
  }
}
