package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.openapi.util.TextRange;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiReference;

/** Resolves an annotation string naming an attribute, or a dotted path of attributes, through its references. */
public abstract class JamAttributeConverter extends JamConverter<PersistentAttribute> {
  /** @MapsId: an id attribute of the entity, or one of its embedded id. */
  public static final JamAttributeConverter MAPPED_BY_ID_VALUE_CONVERTER = new JamAttributeConverter() {
    @Override
    protected JpaAttributeReference createReference(AttributeReferenceSet referenceSet, int index, TextRange range) {
      return new JpaAttributeReference.MappedByIdReference(referenceSet, index, range);
    }
  };

  /** Whether the attribute the string resolves to suits the attribute that holds the string. */
  protected boolean acceptsAttribute(PersistentAttribute thatAttr, PersistentAttribute thisAttr, boolean resolve) {
    return true;
  }

  /** Whether the path goes on into the elements of a collection-valued attribute. */
  public boolean traverseCollection() {
    return false;
  }

  protected JpaAttributeReference createReference(AttributeReferenceSet referenceSet, int index, TextRange range) {
    return new JpaAttributeReference(referenceSet, index, range);
  }

  @Override
  public PersistentAttribute fromString(String s, JamStringAttributeElement<PersistentAttribute> context) {
    AttributeReferenceSet referenceSet = createReferenceSet(context);
    return s == null || referenceSet == null ? null : referenceSet.getLastReference().resolveAttribute();
  }

  @Override
  public PsiReference[] createReferences(JamStringAttributeElement<PersistentAttribute> context) {
    AttributeReferenceSet referenceSet = createReferenceSet(context);
    return referenceSet == null ? PsiReference.EMPTY_ARRAY : referenceSet.getPsiReferences();
  }

  private AttributeReferenceSet createReferenceSet(JamStringAttributeElement<PersistentAttribute> context) {
    PsiAnnotationMemberValue value = context.getPsiElement();
    return value == null ? null : new AttributeReferenceSet(value, this, false);
  }
}
