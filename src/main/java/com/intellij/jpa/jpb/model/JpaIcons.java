package com.intellij.jpa.jpb.model;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public final class JpaIcons {
  public static final Icon Unit = new EmptyIcon(16, 16);
  public static final Icon EntityAttribute = new EmptyIcon(16, 16);

  private JpaIcons() {
  }

  public static final class SpringData {
    public static final Icon TransientEntityAttribute = new EmptyIcon(16, 16);

    private SpringData() {
    }
  }
}
