// Stand-in for the database plug-in's navigation to the database view: com.intellij.database.view.DbNavigationUtils
package com.intellij.database.view;

import com.intellij.database.psi.DbElement;
import com.intellij.openapi.fileEditor.FileEditorManager;

public final class DbNavigationUtils {
  private DbNavigationUtils() {
  }

  /** Selects the object in the database view. */
  public static void navigateToDatabaseView(DbElement element, boolean requestFocus) {
    FileEditorManager.navigateTo(element);
  }
}
