// Stand-in for the host's text styles of lists and trees: com.intellij.ui.SimpleTextAttributes
package com.intellij.ui;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import java.awt.Font;

public final class SimpleTextAttributes {
  public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(Font.PLAIN, Color.RED);

  private final int myStyle;
  private final Color myForeground;

  public SimpleTextAttributes(int style, Color foreground) {
    myStyle = style;
    myForeground = foreground;
  }

  public TextAttributes toTextAttributes() {
    return new TextAttributes(myForeground, myStyle);
  }
}
