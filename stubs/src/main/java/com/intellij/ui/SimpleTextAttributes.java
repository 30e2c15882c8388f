// Stand-in for the host's styles of text fragments: com.intellij.ui.SimpleTextAttributes
package com.intellij.ui;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;

public final class SimpleTextAttributes {
  public static final int STYLE_PLAIN = 0;
  public static final int STYLE_BOLD = 1;
  public static final int STYLE_UNDERLINE = 4;
  public static final int STYLE_LINK = 8;
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null, null);
  public static final SimpleTextAttributes GRAY_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY, null);
  public static final SimpleTextAttributes REGULAR_BOLD_ATTRIBUTES = new SimpleTextAttributes(STYLE_BOLD, null, null);
  public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY, null);
  public static final SimpleTextAttributes SIMPLE_CELL_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null, null);
  public static final SimpleTextAttributes LINK_ATTRIBUTES = new SimpleTextAttributes(STYLE_LINK, Color.BLUE, null);
  public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.RED, null);

  private final int myStyle;
  private final Color myFgColor;
  private final Color myWaveColor;

  public SimpleTextAttributes(int style, Color fgColor, Color waveColor) {
    myStyle = style;
    myFgColor = fgColor;
    myWaveColor = waveColor;
  }

  public int getStyle() {
    return myStyle;
  }

  public Color getFgColor() {
    return myFgColor;
  }

  /**
   * Only the foreground and the style reach the editor attributes here. The wave color is dropped,
   * while the host class passes it on as the effect color.
   */
  public TextAttributes toTextAttributes() {
    return new TextAttributes(myFgColor, myStyle);
  }

  /** Only plain text here: no cell has a background of its own. */
  public Color getBgColor() {
    return null;
  }
}
