// Stand-in for the host's code-insight messages: com.intellij.codeInsight.CodeInsightBundle
package com.intellij.codeInsight;

import java.util.Map;

public final class CodeInsightBundle {
  private static final Map<String, String> MESSAGES =
    Map.of("message.navigation.is.not.available.here.during.index.update", "Navigation is not available here during index update");

  private CodeInsightBundle() {
  }

  /**
   * Params are ignored here; the host bundle formats them into the message.
   */
  public static String message(String key, Object... params) {
    return MESSAGES.getOrDefault(key, key);
  }
}
