// Stand-in for the host's list renderers of styled fragments: com.intellij.ui.ColoredListCellRenderer
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

/** Renders each list item as this label, its text the fragments that {@link #customizeCellRenderer} appends (styles left out). */
public abstract class ColoredListCellRenderer<T> extends JLabel implements ListCellRenderer<T> {
  protected abstract void customizeCellRenderer(@NotNull JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

  public void append(@NotNull String fragment, @NotNull SimpleTextAttributes attributes) {
    setText(getText() + fragment);
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    setIcon(null);
    setText("");
    customizeCellRenderer(list, value, index, selected, hasFocus);
    return this;
  }
}
