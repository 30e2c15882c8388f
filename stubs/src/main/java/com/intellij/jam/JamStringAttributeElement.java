// Stand-in for the host's string-valued annotation attributes: com.intellij.jam.JamStringAttributeElement
package com.intellij.jam;

import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElementRef;

import java.util.function.Supplier;

public class JamStringAttributeElement<T> extends JamAttributeElement<T> {
  private final JamConverter<T> myConverter;

  public JamStringAttributeElement(String attributeName, PsiElementRef<PsiAnnotation> parent, PsiAnnotationMemberValue item,
                                   JamConverter<T> converter, Supplier<? extends T> defaultValue) {
    super(attributeName, parent, item, defaultValue);
    myConverter = converter;
  }

  public JamConverter<T> getConverter() {
    return myConverter;
  }

  @Override
  protected T convert(PsiAnnotationMemberValue value) {
    return myConverter.fromString(JamCommonUtil.getObjectValue(value, String.class), this);
  }

  @Override
  public String getStringValue() {
    if (getPsiElement() == null && hasDefault()) return myConverter.toString(getDefault(), this);
    return super.getStringValue();
  }
}
