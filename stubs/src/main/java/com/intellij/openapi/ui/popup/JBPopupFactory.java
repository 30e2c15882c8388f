// Stand-in for the host's popup factory: com.intellij.openapi.ui.popup.JBPopupFactory
package com.intellij.openapi.ui.popup;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

/** There is no IDE window to show a popup in: popups are built and never shown, so nothing is chosen. */
public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return INSTANCE;
  }

  public <T> @NotNull IPopupChooserBuilder<T> createPopupChooserBuilder(@NotNull List<? extends T> list) {
    return new IPopupChooserBuilder<>() {
      @Override
      public IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer) {
        return this;
      }

      @Override
      public @NotNull IPopupChooserBuilder<T> setTitle(@NotNull String title) {
        return this;
      }

      @Override
      public @NotNull IPopupChooserBuilder<T> setMovable(boolean movable) {
        return this;
      }

      @Override
      public IPopupChooserBuilder<T> setItemChosenCallback(@NotNull Consumer<? super T> callback) {
        return this;
      }

      @Override
      public IPopupChooserBuilder<T> setNamerForFiltering(Function<? super T, String> namer) {
        return this;
      }

      @Override
      public @NotNull JBPopup createPopup() {
        return project -> { };
      }
    };
  }
}
