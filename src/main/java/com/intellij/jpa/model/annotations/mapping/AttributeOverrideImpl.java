/*
 * Views an @AttributeOverride annotation through a PsiElementRef: its name, and its nested column
 * annotation as a ColumnImpl. The static metas list the overrides nested in the value array of the
 * plural annotation, for javax and jakarta. The column is reached through an imaginary reference,
 * so getColumn returns a ColumnImpl even when the override has no column attribute.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.jpa.model.common.persistence.mapping.AttributeOverride;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;

import static com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants.ATTRIBUTE_OVERRIDES_ANNO;
import static com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants.ATTRIBUTE_OVERRIDE_ANNO;

/** @AttributeOverride: the column an embedded or inherited attribute is mapped to instead. */
public class AttributeOverrideImpl implements AttributeOverride {
  public static final JamAnnotationMeta JAVAX_ATTRIBUTE_OVERRIDE_ANNO_META = new JamAnnotationMeta(ATTRIBUTE_OVERRIDE_ANNO.javax());
  public static final JamAnnotationMeta JAVAX_ATTRIBUTE_OVERRIDES_ANNO_META = new JamAnnotationMeta(ATTRIBUTE_OVERRIDES_ANNO.javax());
  /**
   * Built from JAVAX_ATTRIBUTE_OVERRIDE_ANNO_META, so the public javax single-annotation meta is
   * reused; the jakarta counterpart creates its meta inline.
   */
  public static final JamAnnotationAttributeMeta.Collection<AttributeOverrideImpl> JAVAX_ATTRIBUTE_OVERRIDES_VALUE_META =
    JamAttributeMeta.annoCollection("value", JAVAX_ATTRIBUTE_OVERRIDE_ANNO_META, a -> new AttributeOverrideImpl(PsiElementRef.real(a)));
  public static final JamAnnotationAttributeMeta.Collection<AttributeOverrideImpl> JAKARTA_ATTRIBUTE_OVERRIDES_VALUE_META =
    JamAttributeMeta.annoCollection("value", new JamAnnotationMeta(ATTRIBUTE_OVERRIDE_ANNO.jakarta()), a -> new AttributeOverrideImpl(PsiElementRef.real(a)));

  private final PsiElementRef<PsiAnnotation> myRef;

  public AttributeOverrideImpl(PsiElementRef<PsiAnnotation> ref) {
    myRef = ref;
  }

  @Override
  public JamStringAttributeElement<String> getName() {
    return JamStringAttributeMeta.Single.NAME_STRING_VALUE_META.getJam(myRef);
  }

  @Override
  public ColumnImpl getColumn() {
    // The imaginary ref finds the column attribute only when its declared value is an annotation,
    // and yields null otherwise, for example when the attribute is missing. Creating the attribute
    // on demand is not supported and throws UnsupportedOperationException naming the parent.
    return new ColumnImpl(PsiElementRef.imaginary(myRef, "column",
                                                  (PsiAnnotation a) -> a.findDeclaredAttributeValue("column") instanceof PsiAnnotation c ? c : null,
                                                  a -> { throw new UnsupportedOperationException("column of " + a); }));
  }
}
