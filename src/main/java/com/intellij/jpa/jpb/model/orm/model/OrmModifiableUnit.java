package com.intellij.jpa.jpb.model.orm.model;

import org.jetbrains.annotations.Nullable;

/** A unit whose settings can be changed. */
public abstract class OrmModifiableUnit extends OrmUnit {
  public abstract void setDefaultDataSourceId(@Nullable String dataSourceId);
}
