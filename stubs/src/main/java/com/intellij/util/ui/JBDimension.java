// Stand-in for the host's scaled dimensions: com.intellij.util.ui.JBDimension
package com.intellij.util.ui;

import java.awt.Dimension;

/** No UI scaling here: the size as given. */
public class JBDimension extends Dimension {
  public JBDimension(int width, int height) {
    super(width, height);
  }
}
