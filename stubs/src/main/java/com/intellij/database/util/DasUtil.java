// Stand-in for the database plug-in's model helpers: com.intellij.database.util.DasUtil
package com.intellij.database.util;

import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;
import com.intellij.util.containers.JBIterable;

public final class DasUtil {
  public static final Function<DasObject, String> TO_NAME = DasObject::getName;

  private DasUtil() {
  }

  public static JBIterable<DasTable> getTables(DbDataSource dataSource) {
    return DbImplUtilCore.traverseVisibleObjects(dataSource).filter(o -> o instanceof DasTable).map(o -> (DasTable)o);
  }

  public static JBIterable<DasObject> getSchemas(DbDataSource dataSource) {
    return DbImplUtilCore.traverseVisibleObjects(dataSource).filter(o -> o.getKind() == ObjectKind.SCHEMA);
  }

  public static JBIterable<DasColumn> getColumns(DasObject table) {
    return DbImplUtilCore.traverse(table).filter(o -> o instanceof DasColumn).map(o -> (DasColumn)o);
  }

  public static Condition<DasObject> byName(String name) {
    return o -> o.getName().equals(name);
  }

  /** The name of the schema that holds the object, or "". */
  public static String getSchema(DasObject object) {
    return getParentName(object, ObjectKind.SCHEMA);
  }

  /** The name of the catalog (database) that holds the object, or "". */
  public static String getCatalog(DasObject object) {
    return getParentName(object, ObjectKind.DATABASE);
  }

  public static boolean isNoName(String name) {
    return name == null || name.isEmpty();
  }

  private static String getParentName(DasObject object, ObjectKind kind) {
    for (DasObject o = object; o != null; o = o.getDasParent()) {
      if (o.getKind() == kind) return o.getName();
    }
    return "";
  }
}
