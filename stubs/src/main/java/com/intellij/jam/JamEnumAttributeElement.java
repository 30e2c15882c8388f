// Stand-in for the host's enum-valued annotation attributes: com.intellij.jam.JamEnumAttributeElement
package com.intellij.jam;

import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElementRef;

public class JamEnumAttributeElement<E extends Enum<E>> extends JamAttributeElement<E> {
  private final Class<E> myEnumClass;

  public JamEnumAttributeElement(String attributeName, PsiElementRef<PsiAnnotation> parent, Class<E> enumClass, E defaultValue) {
    super(attributeName, parent, null, defaultValue == null ? null : () -> defaultValue);
    myEnumClass = enumClass;
  }

  @Override
  protected E convert(PsiAnnotationMemberValue value) {
    return JamCommonUtil.getObjectValue(value, myEnumClass);
  }
}
