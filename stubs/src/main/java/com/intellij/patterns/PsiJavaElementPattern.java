// Stand-in for the host's patterns over Java PSI: com.intellij.patterns.PsiJavaElementPattern
package com.intellij.patterns;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameValuePair;

public class PsiJavaElementPattern<T extends PsiElement, Self extends PsiJavaElementPattern<T, Self>> extends PsiElementPattern<T, Self> {
  protected PsiJavaElementPattern(Class<T> acceptedClass) {
    super(acceptedClass);
  }

  /** The value (or an item of the array value) of the named attribute of an annotation whose qualified name is accepted. */
  public Self annotationParam(ElementPattern<String> annotationQualifiedName, String parameterName) {
    return with(new PatternCondition<>("annotationParam") {
      @Override
      public boolean accepts(T t, com.intellij.util.ProcessingContext context) {
        PsiElement parent = t.getParent() instanceof PsiArrayInitializerMemberValue array ? array.getParent() : t.getParent();
        return parent instanceof PsiNameValuePair pair && parameterName.equals(pair.getAttributeName())
               && pair.getParent().getParent() instanceof PsiAnnotation annotation
               && annotationQualifiedName.accepts(annotation.getQualifiedName(), context);
      }
    });
  }

  public static class Capture<T extends PsiElement> extends PsiJavaElementPattern<T, Capture<T>> {
    public Capture(Class<T> acceptedClass) {
      super(acceptedClass);
    }
  }
}
