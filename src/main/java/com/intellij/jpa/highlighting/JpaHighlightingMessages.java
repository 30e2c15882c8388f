/*
 * Looks up the texts of the JPA highlighting bundle by key and fills in the parameters.
 */
package com.intellij.jpa.highlighting;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class JpaHighlightingMessages {
  @NonNls private static final String BUNDLE = "messages.JpaHighlightingBundle";

  private JpaHighlightingMessages() {
  }

  public static @Nls @NotNull String message(@PropertyKey(resourceBundle = BUNDLE) @NotNull String key, Object @NotNull ... params) {
    String text = ResourceBundle.getBundle(BUNDLE).getString(key);
    // MessageFormat runs only when there are parameters and the text contains a brace, so a text
    // without placeholders keeps its single quotes as written. A missing key makes getString throw
    // MissingResourceException.
    return params.length > 0 && text.indexOf('{') >= 0 ? MessageFormat.format(text, params) : text;
  }
}
