// Stand-in for the host's popup factory: com.intellij.openapi.ui.popup.JBPopupFactory
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.ui.TestDialogManager;

import java.awt.Component;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

/** A chooser popup, when shown, takes its item from the next answer (by the text it shows); with none, nothing is chosen. */
public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return INSTANCE;
  }

  public <T> @NotNull IPopupChooserBuilder<T> createPopupChooserBuilder(@NotNull List<? extends T> list) {
    return new IPopupChooserBuilder<>() {
      private ListCellRenderer<? super T> myRenderer;
      private Function<? super T, String> myNamer;
      private Consumer<? super T> myCallback;

      @Override
      public IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer) {
        myRenderer = renderer;
        return this;
      }

      @Override
      public @NotNull IPopupChooserBuilder<T> setTitle(@NotNull String title) {
        // The title is dropped here, unlike the platform builder, which shows it at the top of the
        // popup.
        return this;
      }

      @Override
      public @NotNull IPopupChooserBuilder<T> setMovable(boolean movable) {
        // The flag is dropped here, unlike the platform builder, which lets the user drag the
        // popup when it is true.
        return this;
      }

      @Override
      public IPopupChooserBuilder<T> setItemChosenCallback(@NotNull Consumer<? super T> callback) {
        myCallback = callback;
        return this;
      }

      @Override
      public IPopupChooserBuilder<T> setNamerForFiltering(Function<? super T, String> namer) {
        myNamer = namer;
        return this;
      }

      private String text(T item) {
        if (myNamer != null) return myNamer.apply(item);
        if (myRenderer != null) {
          Component c = myRenderer.getListCellRendererComponent(new JList<>(), item, list.indexOf(item), false, false);
          if (c instanceof JLabel label) return label.getText();
        }
        return String.valueOf(item);
      }

      @Override
      public @NotNull JBPopup createPopup() {
        // Showing this popup draws nothing, unlike the platform, which displays the list; the item
        // comes from the next prepared answer and the callback runs at once.
        return project -> {
          T chosen = TestDialogManager.choose(list, this::text);
          if (chosen != null && myCallback != null) myCallback.accept(chosen);
        };
      }
    };
  }
}
