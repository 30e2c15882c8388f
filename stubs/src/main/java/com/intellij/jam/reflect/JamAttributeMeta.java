// Stand-in for the host's metas of annotation attributes: com.intellij.jam.reflect.JamAttributeMeta
package com.intellij.jam.reflect;

import com.intellij.jam.JamConverter;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiElementRef;

import java.util.List;
import java.util.function.Function;

public abstract class JamAttributeMeta<JamType> {
  private final String myAttrName;

  protected JamAttributeMeta(String attrName) {
    myAttrName = attrName;
  }

  public String getAttributeLink() {
    return myAttrName;
  }

  public abstract JamType getJam(PsiElementRef<PsiAnnotation> ref);

  public static <T> JamStringAttributeMeta.Single<T> singleString(String attrName, JamConverter<T> converter) {
    return new JamStringAttributeMeta.Single<>(attrName, converter);
  }

  public static JamClassAttributeMeta.Single singleClass(String attrName) {
    return new JamClassAttributeMeta.Single(attrName);
  }

  public static JamTypeAttributeMeta.Single singleType(String attrName) {
    return new JamTypeAttributeMeta.Single(attrName);
  }

  public static <E extends Enum<E>> JamEnumAttributeMeta.Single<E> singleEnum(String attrName, Class<E> enumClass) {
    return new JamEnumAttributeMeta.Single<>(attrName, enumClass);
  }

  public static <T> JamAnnotationAttributeMeta.Collection<T> annoCollection(String attrName, JamAnnotationMeta annoMeta,
                                                                            Function<PsiAnnotation, T> factory) {
    return new JamAnnotationAttributeMeta.Collection<>(attrName, annoMeta, factory);
  }

  /** The items of the attribute: those of an array, or the single value, as written (else as the annotation type declares). */
  protected List<PsiAnnotationMemberValue> getItems(PsiElementRef<PsiAnnotation> ref) {
    PsiAnnotation annotation = ref.getPsiElement();
    PsiAnnotationMemberValue value = annotation == null ? null : annotation.findAttributeValue(myAttrName);
    if (value == null) return List.of();
    return value instanceof PsiArrayInitializerMemberValue array ? List.of(array.getInitializers()) : List.of(value);
  }
}
