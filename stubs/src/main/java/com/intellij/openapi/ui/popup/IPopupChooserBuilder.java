// Stand-in for the host's list popup builders: com.intellij.openapi.ui.popup.IPopupChooserBuilder
package com.intellij.openapi.ui.popup;

import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

public interface IPopupChooserBuilder<T> {
  IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer);

  @NotNull IPopupChooserBuilder<T> setTitle(@NotNull String title);

  @NotNull IPopupChooserBuilder<T> setMovable(boolean movable);

  IPopupChooserBuilder<T> setItemChosenCallback(@NotNull Consumer<? super T> callback);

  IPopupChooserBuilder<T> setNamerForFiltering(Function<? super T, String> namer);

  @NotNull JBPopup createPopup();
}
