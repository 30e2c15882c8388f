// Stand-in for the database plug-in's messages: com.intellij.database.DatabaseBundle
package com.intellij.database;

import java.text.MessageFormat;
import java.util.Map;

public final class DatabaseBundle {
  /**
   * Only this one key is known in this stub; the plug-in's bundle reads all its messages from a
   * properties file.
   */
  private static final Map<String, String> MESSAGES = Map.of("default.datasource.name", "Default data source");

  private DatabaseBundle() {
  }

  public static String message(String key, Object... params) {
    String pattern = MESSAGES.get(key);
    return pattern == null ? key : MessageFormat.format(pattern, params);
  }
}
