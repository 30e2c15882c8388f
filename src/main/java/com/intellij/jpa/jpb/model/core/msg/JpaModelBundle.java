/*
 * Formats messages from the messages.JpaModelBundle resource bundle with MessageFormat. An unknown
 * key throws MissingResourceException, and a literal apostrophe in a pattern must be doubled.
 */
package com.intellij.jpa.jpb.model.core.msg;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

public final class JpaModelBundle {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.JpaModelBundle");

  private JpaModelBundle() {
  }

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    return MessageFormat.format(BUNDLE.getString(key), params);
  }
}
