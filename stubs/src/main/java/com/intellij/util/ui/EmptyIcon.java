// Stand-in for the host's blank icons: com.intellij.util.ui.EmptyIcon
package com.intellij.util.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** An icon of a given size that paints nothing. */
public final class EmptyIcon implements Icon {
  public static final Icon ICON_16 = new EmptyIcon(16, 16);

  private final int myWidth;
  private final int myHeight;

  public EmptyIcon(int width, int height) {
    myWidth = width;
    myHeight = height;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
  }

  @Override
  public int getIconWidth() {
    return myWidth;
  }

  @Override
  public int getIconHeight() {
    return myHeight;
  }
}
