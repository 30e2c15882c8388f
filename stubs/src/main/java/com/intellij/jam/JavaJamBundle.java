// Stand-in for the host's JAM message bundle: com.intellij.jam.JavaJamBundle
package com.intellij.jam;

import java.util.Map;

public final class JavaJamBundle {
  private static final Map<String, String> MESSAGES = Map.of("unnamed.element.presentable.name", "<unnamed>");

  private JavaJamBundle() {
  }

  public static String message(String key) {
    return MESSAGES.getOrDefault(key, key);
  }
}
