/*
 * Reads the plugin's texts from the JpaBundle resource bundle and fills in their parameters,
 * either at once through message or later through the supplier messagePointer returns.
 */
package com.intellij.jpa;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class JpaMessages {
  @NonNls private static final String BUNDLE = "messages.JpaBundle";

  private JpaMessages() {
  }

  public static @Nls @NotNull String message(@PropertyKey(resourceBundle = BUNDLE) @NotNull String key, Object @NotNull ... params) {
    // Looks the bundle up for the default locale on each call; ResourceBundle throws
    // MissingResourceException for an unknown key.
    return format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }

  public static @NotNull Supplier<@Nls String> messagePointer(@PropertyKey(resourceBundle = BUNDLE) @NotNull String key, Object @NotNull ... params) {
    // Nothing is looked up until get is called, and each get looks it up again.
    return () -> message(key, params);
  }

  /** Fills the parameters in; a text without parameters is kept as written, a pattern for later formatting. */
  private static @NotNull String format(@NotNull String text, Object @NotNull ... params) {
    // With params ["x"], "Found {0}" becomes "Found x"; with no params, or no brace, the text
    // comes back as is, braces and doubled quotes included.
    return params.length > 0 && text.indexOf('{') >= 0 ? MessageFormat.format(text, params) : text;
  }
}
