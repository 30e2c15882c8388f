// Stand-in for the database plug-in's locally defined data sources: com.intellij.database.dataSource.LocalDataSource
package com.intellij.database.dataSource;

import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.RawConnectionConfig;

import java.util.Properties;
import java.util.UUID;

/** A data source as the project's {@code .idea/dataSources.xml} defines it. */
public final class LocalDataSource implements DasDataSource, RawConnectionConfig {
  private final String myUniqueId;
  private String myName;
  private final String myUrl;
  private final String myDriverClass;
  private final String myUserName;
  /**
   * In this stub, LocalDataSourceManager.addDataSource never writes these properties and saves
   * only driver, URL and user name; the plug-in keeps them with the data source's saved settings.
   */
  private final Properties myConnectionProperties = new Properties();

  public LocalDataSource(String uniqueId, String name, String url, String driverClass, String userName) {
    myUniqueId = uniqueId;
    myName = name;
    myUrl = url;
    myDriverClass = driverClass;
    myUserName = userName;
  }

  /** A data source that belongs to no project. */
  public static LocalDataSource temporary() {
    return new LocalDataSource(UUID.randomUUID().toString(), "", null, null, null);
  }

  @Override
  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  @Override
  public String getUniqueId() {
    return myUniqueId;
  }

  @Override
  public String getUrl() {
    return myUrl;
  }

  @Override
  public String getDriverClass() {
    return myDriverClass;
  }

  public String getUsername() {
    return myUserName;
  }

  public Properties getConnectionProperties() {
    return myConnectionProperties;
  }

  @Override
  public String toString() {
    return myName;
  }
}
