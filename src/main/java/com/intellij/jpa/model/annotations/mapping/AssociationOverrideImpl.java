/*
 * Views an @AssociationOverride annotation through a PsiElementRef: its name attribute becomes a
 * string element, and its joinColumns array becomes JoinColumnImpl objects. The two static metas
 * read the value array of the plural annotation in its javax or jakarta form, creating one
 * instance for each nested annotation.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.jpa.model.common.persistence.mapping.AssociationOverride;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;

import java.util.List;

import static com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants.ASSOCIATION_OVERRIDE_ANNO;

/** @AssociationOverride: the join columns an inherited or embedded relationship is mapped to instead. */
public class AssociationOverrideImpl implements AssociationOverride {
  /**
   * Applied to the plural annotation; PsiElementRef.real marks each nested annotation as one
   * present in source.
   */
  public static final JamAnnotationAttributeMeta.Collection<AssociationOverrideImpl> JAVAX_ASSOCIATION_OVERRIDES_VALUE_META =
    JamAttributeMeta.annoCollection("value", new JamAnnotationMeta(ASSOCIATION_OVERRIDE_ANNO.javax()), a -> new AssociationOverrideImpl(PsiElementRef.real(a)));
  public static final JamAnnotationAttributeMeta.Collection<AssociationOverrideImpl> JAKARTA_ASSOCIATION_OVERRIDES_VALUE_META =
    JamAttributeMeta.annoCollection("value", new JamAnnotationMeta(ASSOCIATION_OVERRIDE_ANNO.jakarta()), a -> new AssociationOverrideImpl(PsiElementRef.real(a)));

  private final PsiElementRef<PsiAnnotation> myRef;

  public AssociationOverrideImpl(PsiElementRef<PsiAnnotation> ref) {
    myRef = ref;
  }

  @Override
  public JamStringAttributeElement<String> getName() {
    return JamStringAttributeMeta.Single.NAME_STRING_VALUE_META.getJam(myRef);
  }

  @Override
  public List<ColumnImpl.JoinColumnImpl> getJoinColumns() {
    // The joinColumns metadata is built anew on each call, and each nested annotation in the array
    // becomes one JoinColumnImpl.
    return JamAttributeMeta.annoCollection("joinColumns", null, ColumnImpl.JoinColumnImpl::new).getJam(myRef);
  }
}
