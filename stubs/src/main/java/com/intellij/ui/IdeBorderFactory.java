// Stand-in for the host's border factory: com.intellij.ui.IdeBorderFactory
package com.intellij.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import java.awt.Color;
import java.awt.Font;

public final class IdeBorderFactory {
  private IdeBorderFactory() {
  }

  /** Titled borders with a small indent: plain Swing titled borders here. */
  public static final class PlainSmallWithIndent {
    private PlainSmallWithIndent() {
    }

    public static TitledBorder createTitledBorder(Border border, String title, int justification, int position, Font font, Color color) {
      return BorderFactory.createTitledBorder(border, title, justification, position, font, color);
    }
  }
}
