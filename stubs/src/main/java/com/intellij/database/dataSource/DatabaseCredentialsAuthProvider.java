// Stand-in for the database plug-in's user and password of a data source: com.intellij.database.dataSource.DatabaseCredentialsAuthProvider
package com.intellij.database.dataSource;

import com.intellij.credentialStore.Credentials;

/** The data sources here keep a user name and no password (no password store). */
public final class DatabaseCredentialsAuthProvider {
  private DatabaseCredentialsAuthProvider() {
  }

  public static Credentials getCredentials(LocalDataSource dataSource) {
    return dataSource == null || dataSource.getUsername() == null ? null : new Credentials(dataSource.getUsername(), null);
  }
}
