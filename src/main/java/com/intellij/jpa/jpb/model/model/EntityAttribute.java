package com.intellij.jpa.jpb.model.model;

import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An attribute of an {@link Entity}. */
public interface EntityAttribute {
  interface CollectionTable {
    @NotNull String getName();
  }

  @NotNull String getName();

  boolean isId();

  boolean isTransient();

  boolean isEmbedded();

  @Nullable OrmEntityAttribute.AssociationCardinality getAssociationCardinality();

  @Nullable PsiMember getPsiMember();

  @Nullable PsiType getPsiType();

  /** The column the attribute maps to in the entity (whose overrides win), or null for an association or an embedded attribute. */
  @Nullable String getColumn(@Nullable Entity entity);

  /** The table of an element collection in the entity, or null for other attributes. */
  @Nullable CollectionTable getCollectionTable(@Nullable Entity entity);

  /** The override this embedded attribute makes of its embeddable's attribute. */
  @Nullable Entity.AttributeOverride getAttributeOverride(@NotNull String attributeName);

  /** The embeddable of an embedded attribute, else the attribute's type. */
  @Nullable Object getType();
}
