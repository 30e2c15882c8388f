// Stand-in for the host's patterns over UAST expressions: com.intellij.patterns.uast.UExpressionPattern
package com.intellij.patterns.uast;

import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.ObjectPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.List;

import org.jetbrains.uast.UExpression;

public class UExpressionPattern<T extends UExpression, Self extends UExpressionPattern<T, Self>> extends ObjectPattern<T, Self> {
  protected UExpressionPattern(Class<T> aClass) {
    super(aClass);
  }

  /** The value (or an item of the array value) of the named attribute of an annotation whose qualified name is accepted. */
  public Self annotationParam(ElementPattern<String> annotationQualifiedName, String parameterName) {
    return with(condition("annotationParam", (e, context) -> {
      PsiNameValuePair pair = pair(e);
      return pair != null && parameterName.equals(name(pair)) && annotationQualifiedName.accepts(annotationName(pair), context);
    }));
  }

  /** The value of an attribute whose name is accepted, of one of the annotations. */
  public Self annotationParams(Collection<String> annotationQualifiedNames, ElementPattern<String> parameterName) {
    return with(condition("annotationParams", (e, context) -> {
      PsiNameValuePair pair = pair(e);
      return pair != null && annotationQualifiedNames.contains(annotationName(pair)) && parameterName.accepts(name(pair), context);
    }));
  }

  /** The argument at the index of a call of an accepted method. */
  public Self methodCallParameter(int index, ElementPattern<?> method) {
    return with(condition("methodCallParameter", (e, context) -> {
      // Only an argument of a Java PsiMethodCallExpression is recognised here, whereas the
      // platform pattern works through any UAST call expression.
      PsiElement psi = e.getSourcePsi();
      return psi != null && psi.getParent() instanceof PsiExpressionList list && list.getParent() instanceof PsiMethodCallExpression call
             && List.of(list.getExpressions()).indexOf(psi) == index && method.accepts(call.resolveMethod(), context);
    }));
  }

  private static PsiNameValuePair pair(UExpression e) {
    // This walks Java PSI parents only, while the platform climbs UAST parents, so a Kotlin
    // annotation argument that matches there never matches here.
    PsiElement psi = e.getSourcePsi();
    PsiElement parent = psi == null ? null : psi.getParent() instanceof PsiArrayInitializerMemberValue array ? array.getParent() : psi.getParent();
    return parent instanceof PsiNameValuePair pair && pair.getParent().getParent() instanceof PsiAnnotation ? pair : null;
  }

  private static String name(PsiNameValuePair pair) {
    return pair.getAttributeName() == null ? "value" : pair.getAttributeName();
  }

  private static String annotationName(PsiNameValuePair pair) {
    return ((PsiAnnotation)pair.getParent().getParent()).getQualifiedName();
  }

  private static <T> PatternCondition<T> condition(String name, java.util.function.BiPredicate<T, ProcessingContext> predicate) {
    return new PatternCondition<>(name) {
      @Override
      public boolean accepts(T t, ProcessingContext context) {
        return predicate.test(t, context);
      }
    };
  }

  public static class Capture<T extends UExpression> extends UExpressionPattern<T, Capture<T>> {
    public Capture(Class<T> aClass) {
      super(aClass);
    }
  }
}
