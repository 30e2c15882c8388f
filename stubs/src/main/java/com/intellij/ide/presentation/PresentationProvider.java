// Stand-in for the host's presentation providers: com.intellij.ide.presentation.PresentationProvider
package com.intellij.ide.presentation;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/** Names and icons of objects of a type, for display. */
public abstract class PresentationProvider<T> {
  public @Nullable String getName(T t) {
    return null;
  }

  public @Nullable Icon getIcon(T t) {
    return null;
  }

  public @Nullable String getTypeName(T t) {
    return null;
  }
}
