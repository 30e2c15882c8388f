package com.intellij.jpa.jpb.model.orm.model;

import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy;
import org.jetbrains.annotations.Nullable;

/** The settings of an ORM unit that its framework keeps: data source, naming strategy, whether entities can be added. */
public interface OrmUnitProperties {
  @Nullable String getDefaultDataSourceId();

  default @Nullable PhysicalNamingStrategy getNamingStrategy() {
    return null;
  }

  default boolean isEntityListEditable() {
    return false;
  }
}
