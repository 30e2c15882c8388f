// Stand-in for the host's theme-aware colors: com.intellij.ui.JBColor
package com.intellij.ui;

import java.awt.Color;

/** One theme only: the color as given. */
public class JBColor extends Color {
  public static final JBColor RED = new JBColor(Color.RED);

  public JBColor(Color color) {
    super(color.getRGB(), true);
  }
}
