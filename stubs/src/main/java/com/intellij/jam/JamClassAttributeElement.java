// Stand-in for the host's class-valued annotation attributes: com.intellij.jam.JamClassAttributeElement
package com.intellij.jam;

import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;

import java.util.function.Supplier;

public class JamClassAttributeElement extends JamAttributeElement<PsiClass> {
  public JamClassAttributeElement(String attributeName, PsiElementRef<PsiAnnotation> parent, PsiAnnotationMemberValue item,
                                  Supplier<? extends PsiClass> defaultValue) {
    super(attributeName, parent, item, defaultValue);
  }

  @Override
  protected PsiClass convert(PsiAnnotationMemberValue value) {
    return JamCommonUtil.getObjectValue(value, PsiClass.class);
  }

  @Override
  public String getStringValue() {
    PsiClass value = getValue();
    return value == null ? super.getStringValue() : value.getQualifiedName();
  }
}
