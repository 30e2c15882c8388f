package com.intellij.jpa.highlighting;

import com.intellij.database.psi.DbDataSource;
import com.intellij.openapi.module.Module;

import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Lets the user create a data source for a module, or import one from its configuration, and hands the data sources
 * added to the callback. Creating one is the database plug-in's dialog, which has no counterpart here: none is added.
 */
public final class JpaImportDatasourceService {
  public void createOrImportDatasource(@NotNull Module module, @NotNull Function<? super List<? extends DbDataSource>, String> callback) {
    callback.apply(List.of());
  }
}
