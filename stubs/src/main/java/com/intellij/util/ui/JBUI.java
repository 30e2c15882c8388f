// Stand-in for the host's UI helpers: com.intellij.util.ui.JBUI
package com.intellij.util.ui;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class JBUI {
  private JBUI() {
  }

  public static final class Borders {
    private Borders() {
    }

    public static Border emptyBottom(int offset) {
      // In this stub the offset is used as given, unlike the platform's JBUI, which scales it to
      // the current UI scale.
      return new EmptyBorder(0, 0, offset, 0);
    }
  }
}
