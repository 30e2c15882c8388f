// Stand-in for the SQL plug-in's dialect languages: com.intellij.sql.dialects (H2Dialect, PostgresDialect, ...)
package com.intellij.sql.dialects;

import com.intellij.lang.Language;

import java.util.Map;

/** The SQL dialects, registered as languages under their ids; a data source speaks the dialect of its JDBC URL's database. */
public final class SqlDialects {
  public static final Language SQL92 = new Dialect(null, "SQL92");
  private static final Map<String, Language> BY_SUBPROTOCOL = Map.of(
    "h2", new Dialect(SQL92, "H2"), "hsqldb", new Dialect(SQL92, "HSQLDB"), "derby", new Dialect(SQL92, "Derby"),
    "sqlserver", new Dialect(SQL92, "TSQL"), "postgresql", new Dialect(SQL92, "PostgreSQL"), "mysql", new Dialect(SQL92, "MySQL"),
    "mariadb", new Dialect(SQL92, "MariaDB"), "oracle", new Dialect(SQL92, "Oracle"), "sqlite", new Dialect(SQL92, "SQLite"));

  private SqlDialects() {
  }

  /** Makes the dialects known to {@link Language#findLanguageByID}, as the host does when it loads the SQL plug-in. */
  public static void register() {
  }

  /** The dialect of {@code jdbc:<subprotocol>:...}, or null for another database. */
  public static Language forJdbcUrl(String url) {
    String[] parts = url == null ? new String[0] : url.split(":", 3);
    return parts.length < 3 ? null : BY_SUBPROTOCOL.get(parts[1].toLowerCase());
  }

  private static final class Dialect extends Language {
    Dialect(Language base, String id) {
      super(base, id);
    }
  }
}
