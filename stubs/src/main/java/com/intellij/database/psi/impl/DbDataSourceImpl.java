// Stand-in for the database plug-in's data sources and their introspection: com.intellij.database.psi.DbDataSource
package com.intellij.database.psi.impl;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.model.DasModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.DataSourceUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A data source of the project. Its model (catalogs, schemas, tables, columns, sequences) is read through JDBC metadata on
 * first use, with the driver loaded from the jars of the project's modules; {@link #refresh()} reads it again.
 */
public final class DbDataSourceImpl extends DbElementImpl implements DbDataSource {
  private static final Pattern SCRIPT = Pattern.compile("(?i)(RUNSCRIPT\\s+FROM\\s+')([^']+)(')");
  private static final String SYSTEM_SCHEMA = "INFORMATION_SCHEMA";
  private final Project myProject;
  private final LocalDataSource myDelegate;
  private volatile List<DbElementImpl> myRoots;
  private volatile Dbms myDbms = Dbms.UNKNOWN;

  public DbDataSourceImpl(Project project, LocalDataSource delegate) {
    super(null, null, delegate.getName(), null);
    myProject = project;
    myDelegate = delegate;
  }

  /** The SQL dialect of the data source's database. */
  @Override
  public com.intellij.lang.Language getLanguage() {
    return com.intellij.sql.dialects.SqlDialects.forJdbcUrl(myDelegate.getUrl());
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public DbDataSource getDataSource() {
    return this;
  }

  @Override
  public String getName() {
    return myDelegate.getName();
  }

  @Override
  public String getUniqueId() {
    return myDelegate.getUniqueId();
  }

  @Override
  public LocalDataSource getDelegate() {
    return myDelegate;
  }

  @Override
  public DasModel getModel() {
    // The model is read on the first getModelRoots call, in the calling thread, over a direct JDBC
    // connection; the plug-in instead keeps a model introspected in the background and cached
    // between sessions.
    return () -> {
      List<DbElementImpl> roots = myRoots;
      if (roots == null) myRoots = roots = introspect();
      return roots;
    };
  }

  @Override
  public String toString() {
    return getName();
  }

  /** The database product, known once the model has been read. */
  public Dbms getDbms() {
    // getDbms forces introspection so that myDbms is set; if the connection fails it stays
    // UNKNOWN, whereas the plug-in knows the product from the data source's driver settings
    // without connecting.
    getModel().getModelRoots();
    return myDbms;
  }

  /**
   * Only drops the model, and nothing is read until the next getModelRoots call, unlike the
   * plug-in's introspection, which runs in the background and replaces the model when it is done.
   */
  public void refresh() {
    myRoots = null;
  }

  /**
   * Any failure is only printed to standard error, and the catalogs collected so far are returned,
   * so a failed connection gives an empty model rather than an error.
   */
  private List<DbElementImpl> introspect() {
    Map<String, DbElementImpl> catalogs = new LinkedHashMap<>();
    Map<List<String>, DbElementImpl> schemas = new LinkedHashMap<>();
    try (Connection connection = connect()) {
      DatabaseMetaData md = connection.getMetaData();
      myDbms = new Dbms(md.getDatabaseProductName());
      try (ResultSet rs = md.getCatalogs()) {
        while (rs.next()) catalog(catalogs, rs.getString("TABLE_CAT"));
      }
      try (ResultSet rs = md.getSchemas()) {
        while (rs.next()) schema(catalogs, schemas, rs.getString("TABLE_CATALOG"), rs.getString("TABLE_SCHEM"));
      }
      List<DbElementImpl> tables = new ArrayList<>();
      try (ResultSet rs = md.getTables(null, null, "%", null)) {
        while (rs.next()) {
          DbElementImpl schema = schema(catalogs, schemas, rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"));
          if (schema == null) continue;
          String type = rs.getString("TABLE_TYPE");
          tables.add(new Table(this, schema, rs.getString("TABLE_NAME"),
                               type != null && type.contains("VIEW") ? ObjectKind.VIEW : ObjectKind.TABLE));
        }
      }
      for (DbElementImpl table : tables) {
        DbElementImpl schema = (DbElementImpl)table.getDasParent();
        String catalog = schema.getDasParent() == null ? null : schema.getDasParent().getName();
        try (ResultSet rs = md.getColumns(catalog, schema.getName(), table.getName(), "%")) {
          while (rs.next()) {
            DataType type = new DataType(rs.getString("TYPE_NAME"), rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"), rs.getInt("DATA_TYPE"));
            new Column(this, table, rs.getString("COLUMN_NAME"), type, rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls);
          }
        }
      }
      // Sequences come only from the standard INFORMATION_SCHEMA.SEQUENCES view; a database
      // without it shows no sequences here.
      try (ResultSet rs = connection.createStatement()
        .executeQuery("SELECT SEQUENCE_CATALOG, SEQUENCE_SCHEMA, SEQUENCE_NAME FROM INFORMATION_SCHEMA.SEQUENCES")) {
        while (rs.next()) {
          DbElementImpl schema = schema(catalogs, schemas, rs.getString(1), rs.getString(2));
          if (schema != null) new Sequence(this, schema, rs.getString(3));
        }
      }
      catch (SQLException e) {
        // the database keeps no standard sequence view: no sequences
      }
    }
    catch (Exception e) {
      System.err.println("cannot introspect data source " + getName() + ": " + e);
    }
    return List.copyOf(catalogs.values());
  }

  private DbElementImpl catalog(Map<String, DbElementImpl> catalogs, String name) {
    return catalogs.computeIfAbsent(name == null ? "" : name, n -> new Namespace(this, null, n, ObjectKind.DATABASE));
  }

  private DbElementImpl schema(Map<String, DbElementImpl> catalogs, Map<List<String>, DbElementImpl> schemas, String catalog, String name) {
    // INFORMATION_SCHEMA is left out of the model, together with its tables and sequences, because
    // callers skip a null schema.
    if (SYSTEM_SCHEMA.equalsIgnoreCase(name)) return null;
    DbElementImpl parent = catalog(catalogs, catalog);
    return schemas.computeIfAbsent(List.of(parent.getName(), name == null ? "" : name),
                                   key -> new Namespace(this, parent, key.get(1), ObjectKind.SCHEMA));
  }

  /**
   * Connects with the driver class from the modules' jars (without one, the driver there that accepts the URL); a script
   * the URL runs is found relative to the project folder.
   */
  public Connection connect() throws Exception {
    // The driver is loaded from the jars of the project's modules, not from the data source's
    // driver settings as in the plug-in.
    List<URL> jars = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      for (ModuleImpl.LibraryJar library : ((ModuleImpl)module).getLibraries()) jars.add(library.jar().toUri().toURL());
    }
    ClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
    String driverClass = myDelegate.getDriverClass();
    Iterable<Driver> drivers = driverClass == null ? ServiceLoader.load(Driver.class, loader)
                                                   : List.of((Driver)Class.forName(driverClass, true, loader).getDeclaredConstructor().newInstance());
    Properties properties = new Properties();
    properties.putAll(myDelegate.getConnectionProperties());
    if (myDelegate.getUsername() != null) properties.setProperty("user", myDelegate.getUsername());
    // A relative RUNSCRIPT FROM path in the URL is made absolute against the project folder, with
    // forward slashes; for example, 'db/init.sql' becomes '<base>/db/init.sql'.
    Matcher m = SCRIPT.matcher(DataSourceUtil.getEffectiveUrl(myProject, myDelegate));
    StringBuilder url = new StringBuilder();
    while (m.find()) {
      Path script = Path.of(m.group(2));
      String resolved = script.isAbsolute() ? m.group(2) : Path.of(myProject.getBasePath()).resolve(script).toString();
      m.appendReplacement(url, Matcher.quoteReplacement(m.group(1) + resolved.replace('\\', '/') + m.group(3)));
    }
    m.appendTail(url);
    for (Driver driver : drivers) {
      Connection connection = driver.connect(url.toString(), properties);
      if (connection != null) return connection;
    }
    throw new SQLException("no driver " + (driverClass == null ? "among the libraries" : driverClass) + " accepts " + url);
  }
}
