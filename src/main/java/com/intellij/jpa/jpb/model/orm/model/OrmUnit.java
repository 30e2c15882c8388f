package com.intellij.jpa.jpb.model.orm.model;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A unit of an ORM framework: its entities and the data source they are stored in. */
public abstract class OrmUnit {
  public abstract @NotNull List<? extends OrmEntity> getEntities();

  public abstract @Nullable String getDefaultDataSourceId();
}
