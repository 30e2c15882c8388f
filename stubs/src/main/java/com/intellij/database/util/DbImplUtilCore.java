// Stand-in for the database plug-in's model helpers: com.intellij.database.util.DbImplUtilCore
package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.model.DasObject;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.impl.DbDataSourceImpl;
import com.intellij.database.psi.impl.DbElementImpl;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.List;

public final class DbImplUtilCore {
  private DbImplUtilCore() {
  }

  /** The PSI of a model object; the objects of the models here are their own PSI. */
  public static DbElement findElement(DbDataSource dataSource, DasObject object) {
    // Unlike the plug-in, which finds the PSI for any model object, this stub returns the object
    // itself, and only when it is a DbElement of the same data source; otherwise it gives null.
    return object instanceof DbElement element && element.getDataSource() == dataSource ? element : null;
  }

  /** Every object of the data source's model, parents before children. */
  public static JBIterable<DasObject> traverseVisibleObjects(DbDataSource dataSource) {
    List<DasObject> result = new ArrayList<>();
    for (DasObject root : dataSource.getModel().getModelRoots()) collect(root, result);
    return JBIterable.from(result);
  }

  static JBIterable<DasObject> traverse(DasObject object) {
    List<DasObject> result = new ArrayList<>();
    collect(object, result);
    return JBIterable.from(result.subList(1, result.size()));
  }

  private static void collect(DasObject object, List<DasObject> result) {
    result.add(object);
    if (object instanceof DbElementImpl element) {
      for (DbElementImpl child : element.getDasChildren()) collect(child, result);
    }
  }

  public static Dbms getDbms(DasObject object) {
    return object instanceof DbElement element && element.getDataSource() instanceof DbDataSourceImpl dataSource
           ? dataSource.getDbms() : Dbms.UNKNOWN;
  }

  public static Dbms getDatabaseDialect(DasObject object) {
    return getDbms(object);
  }

  public static LocalDataSource getMaybeLocalDataSource(DbDataSource dataSource) {
    return dataSource == null ? null : dataSource.getDelegate();
  }

  public static boolean canConnectTo(LocalDataSource dataSource, Project project) {
    return dataSource.getUrl() != null && dataSource.getDriverClass() != null;
  }
}
