package com.intellij.jpa.jpb.model.core.model;

import org.jetbrains.annotations.NotNull;

/** A relational data store, known by the id of its data source. */
public abstract class AbstractRdbmsStore {
  public abstract @NotNull String getId();
}
