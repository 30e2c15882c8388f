// Stand-in for the host's UI helpers: com.intellij.util.ui.UIUtil
package com.intellij.util.ui;

import java.awt.Color;

import javax.swing.UIManager;

public final class UIUtil {
  private UIUtil() {
  }

  public static Color getComboBoxDisabledForeground() {
    return UIManager.getColor("ComboBox.disabledForeground");
  }
}
