// Stand-in for the host's DOM converters that give references: com.intellij.util.xml.CustomReferenceConverter
package com.intellij.util.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public interface CustomReferenceConverter<T> {
  PsiReference[] createReferences(GenericDomValue<T> value, PsiElement element, ConvertContext context);
}
