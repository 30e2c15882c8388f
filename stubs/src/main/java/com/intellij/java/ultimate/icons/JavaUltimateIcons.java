// Stand-in for the Java EE plug-in's icons: com.intellij.java.ultimate.icons.JavaUltimateIcons
package com.intellij.java.ultimate.icons;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

/** Every icon is a blank icon of its own; they are told apart by identity. */
public final class JavaUltimateIcons {
  private JavaUltimateIcons() {
  }

  /**
   * Each icon here is blank, where IntelliJ's icon classes load image files.
   */
  public static final class Javaee {
    public static final Icon PersistenceMappedSuperclass = new EmptyIcon(16, 16);
    public static final Icon PersistenceEmbeddable = new EmptyIcon(16, 16);
    public static final Icon PersistenceId = new EmptyIcon(16, 16);
    public static final Icon PersistenceIdRelationship = new EmptyIcon(16, 16);
    public static final Icon PersistenceRelationship = new EmptyIcon(16, 16);
    public static final Icon PersistenceAttribute = new EmptyIcon(16, 16);

    public static final class Gutter {
      public static final Icon PersistenceEntity = new EmptyIcon(12, 12);
      public static final Icon PersistenceMappedSuperclass = new EmptyIcon(12, 12);
      public static final Icon PersistenceEmbeddable = new EmptyIcon(12, 12);
      public static final Icon PersistenceId = new EmptyIcon(12, 12);
      public static final Icon PersistenceIdRelationship = new EmptyIcon(12, 12);
      public static final Icon PersistenceRelationship = new EmptyIcon(12, 12);
      public static final Icon PersistenceAttribute = new EmptyIcon(12, 12);
    }
  }
}
