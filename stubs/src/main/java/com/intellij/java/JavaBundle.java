// Stand-in for the host's Java messages: com.intellij.java.JavaBundle
package com.intellij.java;

import java.text.MessageFormat;
import java.util.Map;

public final class JavaBundle {
  private static final Map<String, String> MESSAGES = Map.of("title.cannot.create.class", "Cannot Create Class");

  private JavaBundle() {
  }

  /**
   * Only one key has a text here, and any other key is formatted as the key itself; IntelliJ's
   * JavaBundle reads its texts from a properties resource bundle.
   */
  public static String message(String key, Object... params) {
    return MessageFormat.format(MESSAGES.getOrDefault(key, key), params);
  }
}
