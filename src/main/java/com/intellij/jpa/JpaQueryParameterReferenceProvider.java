/*
 * Builds references from the name given to setParameter to the query text of the call chain it
 * belongs to. queryText finds the first argument of the chain's start and resolves it to a literal
 * or a concatenation. getReferencesForInjectionHost collects every :name found in the string parts
 * of that text. The single reference it returns resolves to the first literal of the query when
 * the name is among them, and offers the names for completion.
 */
package com.intellij.jpa;

import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.openapi.util.TextRange;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.uast.UastPatterns;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.UastInjectionHostReferenceProvider;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UPolyadicExpression;

import static com.intellij.jpa.util.UastJpaQueryParameterResolverHelperKt.getChainStart;
import static com.intellij.jpa.util.UastJpaQueryParameterResolverHelperKt.getFirstLiteralIfPolyadic;
import static com.intellij.jpa.util.UastJpaQueryParameterResolverHelperKt.resolveToLiteral;

/**
 * The name given to {@code Query.setParameter} refers to the {@code :name} parameter in the query text of the call it is
 * chained to ({@code em.createQuery("... :name").setParameter("name", v)}), given there as a literal, through a variable
 * or as a concatenation.
 */
public final class JpaQueryParameterReferenceProvider extends UastInjectionHostReferenceProvider {
  /**
   * A colon followed by word characters, with the name as group 1: "e.id = :id and e.n = :n" gives
   * id and n.
   */
  private static final Pattern PARAMETER = Pattern.compile(":(\\w+)");
  /**
   * ALL_PATTERNS reads entries 0 and 1 of both arrays, so each must hold at least two names, or
   * class initialization fails.
   */
  private static final String[] QUERY = JavaeeClass.create("persistence.Query").all();
  private static final String[] TYPED_QUERY = JavaeeClass.create("persistence.TypedQuery").all();

  /**
   * The first argument of setParameter, defined in either Query name or either TypedQuery name.
   */
  public static final ElementPattern<? extends UElement> ALL_PATTERNS = StandardPatterns.or(
    UastPatterns.injectionHostUExpression().methodCallParameter(0, PsiJavaPatterns.psiMethod().withName("setParameter").definedInClass(QUERY[0])),
    UastPatterns.injectionHostUExpression().methodCallParameter(0, PsiJavaPatterns.psiMethod().withName("setParameter").definedInClass(QUERY[1])),
    UastPatterns.injectionHostUExpression().methodCallParameter(0, PsiJavaPatterns.psiMethod().withName("setParameter").definedInClass(TYPED_QUERY[0])),
    UastPatterns.injectionHostUExpression().methodCallParameter(0, PsiJavaPatterns.psiMethod().withName("setParameter").definedInClass(TYPED_QUERY[1])));

  @Override
  public PsiReference[] getReferencesForInjectionHost(UExpression expression, PsiLanguageInjectionHost host, ProcessingContext context) {
    UExpression queryText = queryText(expression);
    // For a concatenation, its first literal; otherwise the expression itself.
    PsiElement first = queryText == null ? null : getFirstLiteralIfPolyadic(queryText).getSourcePsi();
    // The reference target; anything that isn't a PsiLiteralExpression holding a String leaves
    // query null, so no names are gathered and nothing resolves.
    PsiLiteralExpression query = first instanceof PsiLiteralExpression literal && literal.getValue() instanceof String ? literal : null;
    // Each operand of a concatenation is scanned alone, so a :name split across two operands is
    // not found.
    List<UExpression> parts = query == null ? List.of() : queryText instanceof UPolyadicExpression polyadic ? polyadic.getOperands() : List.of(queryText);
    List<String> names = new ArrayList<>();
    for (UExpression part : parts) {
      // Parts with no constant String value, such as a non-constant variable, are skipped.
      if (!(part.evaluate() instanceof String text)) continue;
      // Names are kept once, in first-seen order: "… = :a" + " and … = :b or … = :a" gives [a, b].
      for (Matcher m = PARAMETER.matcher(text); m.find(); ) if (!names.contains(m.group(1))) names.add(m.group(1));
    }
    return new PsiReference[]{new PsiReferenceBase<PsiElement>(host, ElementManipulators.getValueTextRange(host)) {
      @Override
      public PsiElement resolve() {
        // Resolves to the query literal as a whole, not to the place of that :name in it; an
        // unknown name gives null.
        return query != null && names.contains(getValue()) ? query : null;
      }

      @Override
      public Object[] getVariants() {
        return names.toArray();
      }
    }};
  }

  /**
   * The query text of the chain the setParameter call is made on: the first argument of the chain's start, as a literal,
   * the value of a variable there, or a concatenation.
   */
  private static UExpression queryText(UExpression argument) {
    // The argument must sit directly in the setParameter call; otherwise there is no query text.
    if (!(argument.getUastParent() instanceof UCallExpression setParameter)) return null;
    // When the chain does not start with a call, there are no arguments and so no query text.
    List<UExpression> arguments = getChainStart(setParameter) instanceof UCallExpression start ? start.getValueArguments() : List.of();
    // A start call with no arguments gives null; otherwise its first argument, resolved to a
    // literal or a concatenation.
    return arguments.isEmpty() ? null : resolveToLiteral(arguments.get(0));
  }
}
