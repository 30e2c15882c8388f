// Stand-in for the host's Java error messages: com.intellij.codeInsight.daemon.JavaErrorBundle
package com.intellij.codeInsight.daemon;

import java.text.MessageFormat;
import java.util.Map;

/** The Java error messages the plug-in shows. */
public final class JavaErrorBundle {
  private static final Map<String, String> MESSAGES = Map.of("cannot.resolve.constructor", "Cannot resolve constructor ''{0}''");

  private JavaErrorBundle() {
  }

  public static String message(String key, Object... params) {
    return MessageFormat.format(MESSAGES.get(key), params);
  }
}
