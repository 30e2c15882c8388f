// Stand-in for the host's Java EE icons: com.intellij.javaee.JavaeeIcons
package com.intellij.javaee;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public final class JavaeeIcons {
  /**
   * Each icon here is blank, where IntelliJ's icon classes load images.
   */
  public static final Icon JPA_ICON = new EmptyIcon(16, 16);
  public static final Icon ENTITY_ICON = new EmptyIcon(16, 16);
  public static final Icon ATTRIBUTE_ICON = new EmptyIcon(16, 16);
  public static final Icon ID_ATTRIBUTE_ICON = new EmptyIcon(16, 16);

  private JavaeeIcons() {
  }
}
