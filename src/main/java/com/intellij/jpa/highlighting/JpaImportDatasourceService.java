/*
 * Builds local data sources from the JDBC properties of the persistence units of a module's JPA
 * configuration. Each source gets a random id and the unit's name. When no unit yields one, the
 * database dialog is shown instead. Everything gathered is registered with the local data source
 * manager. Each source is then looked up by id as a DbDataSource and the list is passed to the
 * callback.
 */
package com.intellij.jpa.highlighting;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.LocalDataSourceManager;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.view.ui.DataSourceManagerDialog;
import com.intellij.jpa.facet.JpaConfigurationModel;
import com.intellij.jpa.facet.JpaModuleConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Imports a data source for each persistence unit of a module whose properties give a JDBC connection, named after the
 * unit; when none does, lets the user create one in the database plug-in's dialog. Hands the data sources added to the
 * callback.
 */
public final class JpaImportDatasourceService {
  /**
   * The jakarta prefix is tried first, so a unit that sets both prefixes uses the jakarta values.
   */
  private static final List<String> JDBC_PROPERTY_PREFIXES = List.of("jakarta.persistence.jdbc.", "javax.persistence.jdbc.");

  public void createOrImportDatasource(@NotNull Module module, @NotNull Function<? super List<? extends DbDataSource>, String> callback) {
    Project project = module.getProject();
    List<LocalDataSource> added = new ArrayList<>();
    JpaModuleConfiguration configuration = JpaConfigurationModel.getConfiguration(module);
    // A module without a JPA configuration has no units, so control goes straight to the dialog.
    for (PersistencePackage unit : configuration == null ? List.<PersistencePackage>of() : configuration.getPersistenceUnits()) {
      Properties properties = unit.getModelHelper().getPersistenceUnitProperties();
      // Only a non-empty url selects a prefix; the driver and user read with it may be null.
      String prefix = ContainerUtil.find(JDBC_PROPERTY_PREFIXES, it -> StringUtil.isNotEmpty(properties.getProperty(it + "url")));
      if (prefix == null) continue;
      // A fresh random id per unit keeps repeated imports from colliding, and it is the key used
      // later to find the registered data source.
      added.add(new LocalDataSource(UUID.randomUUID().toString(), unit.getName().getValue(), properties.getProperty(prefix + "url"),
                                    properties.getProperty(prefix + "driver"), properties.getProperty(prefix + "user")));
    }
    // The dialog opens only when no unit gave a connection. If it returns null, nothing is added
    // and the callback receives an empty list.
    if (added.isEmpty()) ContainerUtil.addIfNotNull(added, DataSourceManagerDialog.showDialog(project));
    added.forEach(LocalDataSourceManager.getInstance(project)::addDataSource);
    DbPsiFacade facade = DbPsiFacade.getInstance(project);
    // The lookup follows registration, so each id can be found, and the list keeps the order of
    // added. The callback's return value is ignored.
    callback.apply(ContainerUtil.map(added, it -> facade.findDataSource(it.getUniqueId())));
  }
}
