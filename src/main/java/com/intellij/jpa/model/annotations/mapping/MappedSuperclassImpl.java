/*
 * Binds classes annotated @MappedSuperclass to the entity-base model. The meta builds on
 * ENTITY_BASE_ARCHETYPE, so named queries and the other entity-base readers apply, and it wraps
 * each class element in one instance.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.jpa.model.common.persistence.mapping.MappedSuperclass;
import com.intellij.psi.PsiElementRef;

import org.jetbrains.annotations.NotNull;

public class MappedSuperclassImpl extends EntityBaseImpl implements MappedSuperclass {
  public static final JamClassMeta<MappedSuperclassImpl> MAPPED_SUPERCLASS_META =
    new JamClassMeta<>(ENTITY_BASE_ARCHETYPE, MappedSuperclassImpl.class, MappedSuperclassImpl::new);

  public MappedSuperclassImpl(@NotNull PsiElementRef<?> psiRef) {
    super(psiRef, JavaeePersistenceConstants.MAPPED_SUPERCLASS_ANNO);
  }

  @Override
  public JamClassMeta<MappedSuperclassImpl> getJamMeta() {
    return MAPPED_SUPERCLASS_META;
  }
}
