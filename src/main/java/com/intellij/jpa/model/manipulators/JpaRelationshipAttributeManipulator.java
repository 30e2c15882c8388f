package com.intellij.jpa.model.manipulators;

import com.intellij.javaee.util.AnnotationTextUtil;
import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.manipulators.PersistentRelationshipAttributeManipulator;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.util.xml.ModelMergerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Edits a relationship attribute of the annotation model through its mapping annotation. */
public final class JpaRelationshipAttributeManipulator implements PersistentRelationshipAttributeManipulator {
  private final AttributeBaseImpl myAttribute;

  public JpaRelationshipAttributeManipulator(@NotNull AttributeBaseImpl attribute) {
    myAttribute = attribute;
  }

  /** The manipulator of the attribute's annotation-model part, or null. */
  public static @Nullable JpaRelationshipAttributeManipulator forAttribute(PersistentRelationshipAttribute attribute) {
    for (Object implementation : ModelMergerUtil.getFilteredImplementations(attribute)) {
      if (implementation instanceof AttributeBaseImpl base) return new JpaRelationshipAttributeManipulator(base);
    }
    return null;
  }

  /** The inverse side gets {@code mappedBy} with the other side's attribute name; the owning side loses it. */
  @Override
  public void setMappedByAndInverse(String mappedBy, boolean inverse) {
    PsiAnnotation annotation = myAttribute.getAnnoRef().getPsiElement();
    if (annotation == null || !inverse && annotation.findDeclaredAttributeValue("mappedBy") == null) return;
    PsiAnnotation value = JavaPsiFacade.getElementFactory(annotation.getProject())
      .createAnnotationFromText("@A(mappedBy = " + AnnotationTextUtil.quote(mappedBy) + ")", annotation);
    annotation.setDeclaredAttributeValue("mappedBy", inverse ? value.findDeclaredAttributeValue("mappedBy") : null);
  }
}
