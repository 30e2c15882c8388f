// Stand-in for the host's label list renderers: com.intellij.ui.SimpleListCellRenderer
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

/** Renders each list item as this label, set up by {@link #customize}. */
public abstract class SimpleListCellRenderer<T> extends JLabel implements ListCellRenderer<T> {
  public static <T> @NotNull SimpleListCellRenderer<T> create(@NotNull Customizer<? super T> customizer) {
    return new SimpleListCellRenderer<>() {
      @Override
      public void customize(@NotNull JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
        customizer.customize(this, value, index);
      }
    };
  }

  public abstract void customize(@NotNull JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    setOpaque(true);
    setIcon(null);
    setText("");
    setBackground(selected ? list.getSelectionBackground() : list.getBackground());
    setForeground(selected ? list.getSelectionForeground() : list.getForeground());
    customize(list, value, index, selected, hasFocus);
    return this;
  }

  @FunctionalInterface
  public interface Customizer<T> {
    void customize(@NotNull JLabel label, T value, int index);
  }
}
