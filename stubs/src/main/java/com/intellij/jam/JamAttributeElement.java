// Stand-in for the host's values of annotation attributes: com.intellij.jam.JamAttributeElement
package com.intellij.jam;

import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.xml.GenericValue;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * One attribute of an annotation (or one item of an array attribute). The value written in the annotation counts;
 * when absent, the default given to the meta, else the default that the annotation type declares.
 */
public abstract class JamAttributeElement<T> implements GenericValue<T> {
  private final String myAttributeName;
  private final PsiElementRef<PsiAnnotation> myParent;
  private final PsiAnnotationMemberValue myItem;
  private final Supplier<? extends T> myDefault;

  protected JamAttributeElement(String attributeName, PsiElementRef<PsiAnnotation> parent, PsiAnnotationMemberValue item,
                                Supplier<? extends T> defaultValue) {
    myAttributeName = attributeName;
    myParent = parent;
    myItem = item;
    myDefault = defaultValue;
  }

  public String getAttributeName() {
    return myAttributeName;
  }

  public PsiElementRef<PsiAnnotation> getParentAnnotationElement() {
    return myParent;
  }

  /** The value written in the annotation, or null. */
  public PsiAnnotationMemberValue getPsiElement() {
    if (myItem != null) return myItem;
    PsiAnnotation annotation = myParent.getPsiElement();
    return annotation == null ? null : annotation.findDeclaredAttributeValue(myAttributeName);
  }

  protected boolean hasDefault() {
    return myDefault != null;
  }

  protected T getDefault() {
    return myDefault.get();
  }

  protected abstract T convert(PsiAnnotationMemberValue value);

  /** The written value, else the default of the meta, else the declared default of the annotation type. */
  @Override
  public T getValue() {
    PsiAnnotationMemberValue value = getPsiElement();
    if (value == null) {
      if (hasDefault()) return getDefault();
      PsiAnnotation annotation = myParent.getPsiElement();
      value = annotation == null ? null : annotation.findAttributeValue(myAttributeName);
    }
    return value == null ? null : convert(value);
  }

  @Override
  public String getStringValue() {
    PsiAnnotationMemberValue value = getPsiElement();
    if (value != null) return JamCommonUtil.getObjectValue(value, String.class);
    T t = getValue();
    return t == null ? null : t.toString();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JamAttributeElement<?> e && o.getClass() == getClass() && myAttributeName.equals(e.myAttributeName) &&
           myParent.equals(e.myParent) && Objects.equals(myItem, e.myItem);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myAttributeName, myParent, myItem);
  }

  @Override
  public String toString() {
    return myAttributeName + "=" + getStringValue();
  }
}
