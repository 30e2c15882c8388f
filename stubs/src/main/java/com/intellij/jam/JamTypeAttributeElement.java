// Stand-in for the host's type-valued annotation attributes: com.intellij.jam.JamTypeAttributeElement
package com.intellij.jam;

import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiType;

import java.util.function.Supplier;

public class JamTypeAttributeElement extends JamAttributeElement<PsiType> {
  public JamTypeAttributeElement(String attributeName, PsiElementRef<PsiAnnotation> parent, PsiAnnotationMemberValue item,
                                 Supplier<? extends PsiType> defaultValue) {
    super(attributeName, parent, item, defaultValue);
  }

  @Override
  protected PsiType convert(PsiAnnotationMemberValue value) {
    return JamCommonUtil.getObjectValue(value, PsiType.class);
  }
}
