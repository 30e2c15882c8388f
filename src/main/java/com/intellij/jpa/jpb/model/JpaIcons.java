/*
 * Icons for persistence units, entity attributes, relation kinds and Spring Data transient
 * attributes. Each one is an EmptyIcon, which paints nothing but keeps its size: 16×16 for the
 * top-level and Spring Data icons, 12×12 for the relation icons.
 */
package com.intellij.jpa.jpb.model;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public final class JpaIcons {
  public static final Icon Unit = new EmptyIcon(16, 16);
  public static final Icon EntityAttribute = new EmptyIcon(16, 16);

  /**
   * The private constructors stop these holder classes from being instantiated.
   */
  private JpaIcons() {
  }

  public static final class Relations {
    public static final Icon Embedded = new EmptyIcon(12, 12);
    public static final Icon OneToOne = new EmptyIcon(12, 12);
    public static final Icon OneToMany = new EmptyIcon(12, 12);
    public static final Icon ManyToMany = new EmptyIcon(12, 12);
    public static final Icon ManyToOne = new EmptyIcon(12, 12);

    private Relations() {
    }
  }

  public static final class SpringData {
    public static final Icon TransientEntityAttribute = new EmptyIcon(16, 16);

    private SpringData() {
    }
  }
}
