// Stand-in for the host's platform icons: com.intellij.icons.AllIcons
package com.intellij.icons;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

/** Every icon is a blank 16x16 icon of its own. */
public final class AllIcons {
  private AllIcons() {
  }

  public static final class Actions {
    public static final Icon Refresh = new EmptyIcon(16, 16);
    public static final Icon Cancel = new EmptyIcon(16, 16);
    public static final Icon Suspend = new EmptyIcon(16, 16);
    public static final Icon Preview = new EmptyIcon(16, 16);
    public static final Icon Execute = new EmptyIcon(16, 16);
  }

  public static final class Debugger {
    public static final Icon Console = new EmptyIcon(16, 16);
  }

  public static final class Javaee {
    public static final Icon PersistenceEntity = new EmptyIcon(16, 16);
  }

  public static final class General {
    public static final Icon Add = new EmptyIcon(16, 16);
    public static final Icon Warning = new EmptyIcon(16, 16);
  }

  public static final class Ide {
    public static final Icon Statusbar_arrows = new EmptyIcon(16, 16);
  }
}
