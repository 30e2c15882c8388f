// Stand-in for the host's component data providers: com.intellij.openapi.actionSystem.UiDataProvider
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public interface UiDataProvider {
  void uiDataSnapshot(@NotNull DataSink sink);

  /** Attaches the provider to the component, where the data manager looks for it. */
  static @NotNull JComponent wrapComponent(@NotNull JComponent component, @NotNull UiDataProvider provider) {
    component.putClientProperty(UiDataProvider.class, provider);
    return component;
  }
}
