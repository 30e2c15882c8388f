/*
 * Base for JPA provider descriptors that differ only in display name, provider class and the four
 * property keys used for driver, URL, user and password in a persistence unit.
 * setConnectionProperties writes a data source's settings under those keys, isConfiguredFor looks
 * for the URL key, and setDefaultProperties writes the provider class and empty values. Subclasses
 * can override getPropertyAlias to supply a second key written with each property.
 */
package com.intellij.jpa;

import com.intellij.credentialStore.Credentials;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.database.util.DataSourceUtil;
import com.intellij.jpa.jpb.model.core.model.dbprop.DbProperties;
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;
import com.intellij.jpa.model.xml.persistence.PersistenceUnit;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.model.PersistencePackage;

import java.util.Properties;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JpaImplementationProviderBase implements JpaImplementationProvider {
  @NonNls
  private final String myDisplayName;
  private final String myProviderClassName;

  /**
   * Property keys in the persistence unit, not values.
   */
  private final String myPropertyDriver;
  private final String myPropertyUrl;
  private final String myPropertyUser;
  private final String myPropertyPassword;

  protected JpaImplementationProviderBase(@NonNls @NotNull String displayName,
                                          @NotNull String providerClassName,
                                          @NotNull String propertyDriver,
                                          @NotNull String propertyUrl,
                                          @NotNull String propertyUser,
                                          @NotNull String propertyPassword) {
    myDisplayName = displayName;
    myProviderClassName = providerClassName;
    myPropertyDriver = propertyDriver;
    myPropertyUrl = propertyUrl;
    myPropertyUser = propertyUser;
    myPropertyPassword = propertyPassword;
  }

  @Override
  public @NotNull @NonNls String getProviderName() {
    return myDisplayName;
  }

  @Override
  public @NonNls String getProviderClassName(@Nullable Module module) {
    return myProviderClassName;
  }

  @Override
  public boolean isConfiguredFor(@NotNull final PersistencePackage unit) {
    // A unit counts as configured whenever the URL property is found, regardless of the other
    // three.
    return JpaUtil.findPersistenceUnitProperty(unit, myPropertyUrl, null) != null;
  }

  @Override
  public void setConnectionProperties(@NotNull final Project project,
                                      @NotNull final PersistenceUnit unit,
                                      @NotNull final RawConnectionConfig info,
                                      @Nullable final Credentials credentials) {
    // URL and driver are always written. User and password are written only when credentials are
    // given; otherwise this method leaves them as they are.
    JpaUtil.setPersistenceUnitProperty(unit, myPropertyUrl, getPropertyAlias(myPropertyUrl), getFullUrl(project, info));
    JpaUtil.setPersistenceUnitProperty(unit, myPropertyDriver, getPropertyAlias(myPropertyDriver), info.getDriverClass());

    if (credentials != null) {
      JpaUtil.setPersistenceUnitProperty(unit, myPropertyUser, getPropertyAlias(myPropertyUser), credentials.getUserName());
      JpaUtil.setPersistenceUnitProperty(unit, myPropertyPassword, getPropertyAlias(myPropertyPassword), credentials.getPasswordAsString());
    }
  }

  /**
   * Returns the effective URL unchanged when it is null, when the config is not a LocalDataSource,
   * when it has no connection properties, or when DbProperties cannot tell the database type.
   * Otherwise it adds each connection property as a URL parameter. For example, properties
   * {ssl=true} call addParameter("ssl", "true"), and the rebuilt URL is returned.
   */
  private static String getFullUrl(@NotNull Project project, @NotNull RawConnectionConfig info) {
    String effectiveUrl = DataSourceUtil.getEffectiveUrl(project, info);
    if (effectiveUrl == null || !(info instanceof LocalDataSource dataSource)) {
      return effectiveUrl;
    }

    Properties connectionProperties = dataSource.getConnectionProperties();
    if (connectionProperties.isEmpty()) {
      return effectiveUrl;
    }

    DbProperties properties = DbProperties.create(effectiveUrl);
    if (properties.getType() == DbType.UNKNOWN) {
      return effectiveUrl;
    }

    // Keys and values are converted with toString, since Properties can hold non-string entries.
    connectionProperties.forEach((k, v) -> properties.addParameter(k.toString(), v.toString()));
    return properties.getUrl();
  }

  /*
   * Alternative property name written together with the given one; none by default.
   */
  @Nullable
  protected String getPropertyAlias(final String propertyName) {
    return null;
  }

  @Override
  public void setDefaultProperties(@NotNull PersistenceUnit unit) {
    // Sets the provider element to the provider class name, then writes an empty value with no
    // alias for each of the four properties.
    unit.getProvider().setStringValue(myProviderClassName);

    JpaUtil.setPersistenceUnitProperty(unit, myPropertyUrl, null, "");
    JpaUtil.setPersistenceUnitProperty(unit, myPropertyDriver, null, "");
    JpaUtil.setPersistenceUnitProperty(unit, myPropertyUser, null, "");
    JpaUtil.setPersistenceUnitProperty(unit, myPropertyPassword, null, "");
  }
}
