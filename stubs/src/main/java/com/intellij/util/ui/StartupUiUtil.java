// Stand-in for the host's look-and-feel helpers: com.intellij.util.ui.StartupUiUtil
package com.intellij.util.ui;

import java.awt.Font;

import javax.swing.UIManager;

public final class StartupUiUtil {
  private StartupUiUtil() {
  }

  public static Font getLabelFont() {
    return UIManager.getFont("Label.font");
  }
}
