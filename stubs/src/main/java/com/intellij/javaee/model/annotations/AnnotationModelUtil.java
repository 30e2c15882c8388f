// Stand-in for the host's readers of annotation attributes: com.intellij.javaee.model.annotations.AnnotationModelUtil
package com.intellij.javaee.model.annotations;

import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiClass;

import java.util.ArrayList;
import java.util.List;

/** Values as written in the annotation, else as its type declares them by default. */
public final class AnnotationModelUtil {
  public static <T> AnnotationGenericValue<T> getObjectValue(PsiAnnotation annotation, String attributeName, Class<T> aClass) {
    PsiAnnotationMemberValue value = annotation == null ? null : annotation.findAttributeValue(attributeName);
    return AnnotationGenericValue.getInstance(JamCommonUtil.getObjectValue(value, aClass), annotation, value);
  }

  public static <T extends Enum<T>> List<AnnotationGenericValue<T>> getEnumArrayValue(PsiAnnotation annotation, String attributeName,
                                                                                      Class<T> enumClass) {
    List<AnnotationGenericValue<T>> result = new ArrayList<>();
    for (PsiAnnotationMemberValue item : getItems(annotation, attributeName)) {
      T value = JamCommonUtil.getObjectValue(item, enumClass);
      if (value != null) result.add(AnnotationGenericValue.getInstance(value, annotation, item));
    }
    return result;
  }

  public static AnnotationGenericValue<PsiClass> getPsiClassValue(PsiAnnotation annotation, String attributeName, PsiClass defaultValue) {
    PsiAnnotationMemberValue value = annotation == null ? null : annotation.findAttributeValue(attributeName);
    PsiClass psiClass = JamCommonUtil.getObjectValue(value, PsiClass.class);
    return AnnotationGenericValue.getInstance(psiClass != null ? psiClass : defaultValue, annotation, value);
  }

  public static List<PsiClass> getPsiClassArrayValue(PsiAnnotation annotation, String attributeName) {
    List<PsiClass> result = new ArrayList<>();
    for (PsiAnnotationMemberValue item : getItems(annotation, attributeName)) {
      PsiClass value = JamCommonUtil.getObjectValue(item, PsiClass.class);
      if (value != null) result.add(value);
    }
    return result;
  }

  private static List<PsiAnnotationMemberValue> getItems(PsiAnnotation annotation, String attributeName) {
    PsiAnnotationMemberValue value = annotation == null ? null : annotation.findAttributeValue(attributeName);
    if (value == null) return List.of();
    return value instanceof PsiArrayInitializerMemberValue array ? List.of(array.getInitializers()) : List.of(value);
  }
}
