package com.intellij.jpa.jpb.model.orm.jpa;

import com.intellij.jpa.jpb.model.orm.model.OrmFramework;

/** The JPA framework: its units are persistence units, its entities the persistent classes. */
public final class JpaOrmFramework implements OrmFramework {
  public static final JpaOrmFramework INSTANCE = new JpaOrmFramework();

  private JpaOrmFramework() {
  }
}
