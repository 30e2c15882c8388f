// Stand-in for the host's annotation lookups: com.intellij.codeInsight.AnnotationUtil
package com.intellij.codeInsight;

import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifierListOwner;

import java.util.Collection;
import java.util.List;

public final class AnnotationUtil {
  /** The first annotation of the owner (null owner: none) with one of the names. */
  public static PsiAnnotation findAnnotation(PsiModifierListOwner owner, String... qualifiedNames) {
    return findAnnotation(owner, List.of(qualifiedNames));
  }

  /** Whether the element carries the annotation (the flags ask for inherited ones too; none are looked for here). */
  public static boolean isAnnotated(PsiModifierListOwner owner, String qualifiedName, int flags) {
    return findAnnotation(owner, qualifiedName) != null;
  }

  public static PsiAnnotation findAnnotation(PsiModifierListOwner owner, Collection<String> qualifiedNames) {
    if (owner == null) return null;
    for (PsiAnnotation annotation : owner.getAnnotations()) {
      if (qualifiedNames.contains(annotation.getQualifiedName())) return annotation;
    }
    return null;
  }

  /** The string the attribute holds as written, else as the annotation type declares by default. */
  public static String getStringAttributeValue(PsiAnnotation annotation, String attributeName) {
    return JamCommonUtil.getObjectValue(annotation.findAttributeValue(attributeName), String.class);
  }
}
