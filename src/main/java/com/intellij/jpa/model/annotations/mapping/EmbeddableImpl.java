/*
 * Binds classes annotated @Embeddable to the persistent-object model: EMBEDDABLE_META creates one
 * instance per class element, and the constructor hands the base class the embeddable annotation
 * it is built on.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.jpa.model.common.persistence.mapping.Embeddable;
import com.intellij.psi.PsiElementRef;

import org.jetbrains.annotations.NotNull;

public final class EmbeddableImpl extends PersistentObjectImpl implements Embeddable {
  public static final JamClassMeta<EmbeddableImpl> EMBEDDABLE_META =
    new JamClassMeta<>(PERSISTENT_OBJECT_ARCHETYPE, EmbeddableImpl.class, EmbeddableImpl::new);

  public EmbeddableImpl(@NotNull PsiElementRef<?> psiRef) {
    super(psiRef, JavaeePersistenceConstants.EMBEDDABLE_ANNO);
  }

  @Override
  public JamClassMeta<EmbeddableImpl> getJamMeta() {
    return EMBEDDABLE_META;
  }
}
