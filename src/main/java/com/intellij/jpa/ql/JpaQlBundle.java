/*
 * Looks up query-language messages in the messages.JpaQlBundle resource bundle and fills in their
 * placeholders.
 */
package com.intellij.jpa.ql;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/** The messages of the query-language checks. */
public final class JpaQlBundle {
  @NonNls private static final String BUNDLE = "messages.JpaQlBundle";

  private JpaQlBundle() {
  }

  public static @Nls @NotNull String message(@PropertyKey(resourceBundle = BUNDLE) @NotNull String key, Object @NotNull ... params) {
    // MessageFormat fills {0}, {1} and so on from params; an unknown key makes getString throw
    // MissingResourceException.
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
