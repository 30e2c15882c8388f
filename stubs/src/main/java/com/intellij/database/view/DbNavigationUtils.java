// Stand-in for the database plug-in's navigation: com.intellij.database.view.DbNavigationUtils
package com.intellij.database.view;

import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DasUtil;

public final class DbNavigationUtils {
  private DbNavigationUtils() {
  }

  /** Selects the object in the database view; the stand-in host has no view, so it says which object. */
  public static boolean navigateToDatabaseView(DbElement element, boolean requestFocus) {
    System.out.println("database view: " + element.getDataSource().getName() + " " + DasUtil.getSchema(element) + "." + element.getName());
    return true;
  }
}
