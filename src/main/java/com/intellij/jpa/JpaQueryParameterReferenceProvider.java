package com.intellij.jpa;

import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.openapi.util.TextRange;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.uast.UastPatterns;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.UastInjectionHostReferenceProvider;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;

/**
 * The name given to {@code Query.setParameter} refers to the {@code :name} parameter in the query text of the call it is
 * chained to ({@code em.createQuery("... :name").setParameter("name", v)}).
 */
public final class JpaQueryParameterReferenceProvider extends UastInjectionHostReferenceProvider {
  private static final Pattern PARAMETER = Pattern.compile(":(\\w+)");
  private static final String[] QUERY = JavaeeClass.create("persistence.Query").all();
  private static final String[] TYPED_QUERY = JavaeeClass.create("persistence.TypedQuery").all();

  public static final ElementPattern<? extends UElement> ALL_PATTERNS = StandardPatterns.or(
    UastPatterns.injectionHostUExpression().methodCallParameter(0, PsiJavaPatterns.psiMethod().withName("setParameter").definedInClass(QUERY[0])),
    UastPatterns.injectionHostUExpression().methodCallParameter(0, PsiJavaPatterns.psiMethod().withName("setParameter").definedInClass(QUERY[1])),
    UastPatterns.injectionHostUExpression().methodCallParameter(0, PsiJavaPatterns.psiMethod().withName("setParameter").definedInClass(TYPED_QUERY[0])),
    UastPatterns.injectionHostUExpression().methodCallParameter(0, PsiJavaPatterns.psiMethod().withName("setParameter").definedInClass(TYPED_QUERY[1])));

  @Override
  public PsiReference[] getReferencesForInjectionHost(UExpression expression, PsiLanguageInjectionHost host, ProcessingContext context) {
    PsiLiteralExpression query = queryText(host);
    List<String> names = new ArrayList<>();
    if (query != null && query.getValue() instanceof String text) {
      for (Matcher m = PARAMETER.matcher(text); m.find(); ) if (!names.contains(m.group(1))) names.add(m.group(1));
    }
    return new PsiReference[]{new PsiReferenceBase<PsiElement>(host, ElementManipulators.getValueTextRange(host)) {
      @Override
      public PsiElement resolve() {
        return query != null && names.contains(getValue()) ? query : null;
      }

      @Override
      public Object[] getVariants() {
        return names.toArray();
      }
    }};
  }

  /** The string literal argument of the first call down the chain of calls the setParameter call is made on. */
  private static PsiLiteralExpression queryText(PsiElement argument) {
    PsiElement call = argument.getParent() == null ? null : argument.getParent().getParent();
    while (call instanceof PsiMethodCallExpression methodCall) {
      PsiExpression qualifier = methodCall.getMethodExpression().getQualifierExpression();
      if (!(qualifier instanceof PsiMethodCallExpression inner)) return null;
      PsiExpression[] arguments = inner.getArgumentList().getExpressions();
      if (arguments.length > 0 && arguments[0] instanceof PsiLiteralExpression literal && literal.getValue() instanceof String) return literal;
      call = inner;
    }
    return null;
  }
}
