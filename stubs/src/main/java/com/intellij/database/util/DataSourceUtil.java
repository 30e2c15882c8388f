// Stand-in for the database plug-in's data source helpers: com.intellij.database.util.DataSourceUtil
package com.intellij.database.util;

import com.intellij.database.model.RawConnectionConfig;
import com.intellij.openapi.project.Project;

public final class DataSourceUtil {
  private DataSourceUtil() {
  }

  /** The URL the data source connects to; the definitions here hold it as it is used. */
  public static String getEffectiveUrl(Project project, RawConnectionConfig config) {
    return config.getUrl();
  }
}
