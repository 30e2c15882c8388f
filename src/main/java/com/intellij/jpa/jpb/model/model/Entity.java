package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiClass;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** A JPA class as the generators see it: an entity, mapped superclass or embeddable with its table and attributes. */
public interface Entity {
  enum InheritanceType { SINGLE_TABLE, JOINED, TABLE_PER_CLASS }

  /** An override of the column of an attribute. */
  interface AttributeOverride {
    @Nullable String getColumn();
  }

  @NotNull PsiClass getPsiClass();

  @NotNull String getName();

  @Nullable String getTable();

  @Nullable String getSchema();

  /** The inheritance strategy this class declares, or null. */
  @Nullable InheritanceType getInheritanceType();

  boolean isPersistentEntity();

  boolean isEmbeddable();

  boolean isMappedSuperclass();

  /** The JPA class this one extends, or null. */
  @Nullable Entity getParent();

  @Nullable AttributeOverride getAttributeOverride(@NotNull String attributeName);

  /** The attributes this class declares. */
  @NotNull List<EntityAttribute> getAttributes();

  /** The attributes this class declares and inherits. */
  @NotNull List<EntityAttribute> getAllAttributes();

  @NotNull List<EntityAttribute> getIdAttributes();

  @Nullable EntityAttribute getAttributeByColumnName(@NotNull String columnName, boolean ignoreCase);
}
