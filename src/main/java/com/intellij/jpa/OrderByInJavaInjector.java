/*
 * Injects JPQL into string literals, including concatenated ones, that form the value of an
 * order-by annotation on a class member. getLanguagesToInject matches the first operand against
 * the pattern in Holder, which saves the enclosing member in the context. It then keeps only the
 * string literal operands and attaches a scope model built from that member to the first operand.
 * Finally it registers one JPQL injection across all kept literals, so they parse together as the
 * order-by clause of a select query.
 */
package com.intellij.jpa;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.javaee.constants.JpaAnnotationConstants;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.lang.injection.ConcatenationAwareInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiMember;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Injects JPQL into the string value of @OrderBy annotations.
 */
public final class OrderByInJavaInjector implements ConcatenationAwareInjector {

  /**
   * Nested holder class, so the pattern and key are built only when Holder is first used, not when
   * the injector class loads.
   */
  private static class Holder {
    private static final Key<PsiMember> ATTRIBUTE_KEY = Key.create("QlEntity");

    /**
     * Accepts a literal of at least two characters used as the "value" parameter of any order-by
     * annotation name, and saves the enclosing member under ATTRIBUTE_KEY.
     */
    private static final ElementPattern JAVA_PATTERN = PsiJavaPatterns.literalExpression().withText(StandardPatterns.string().longerThan(1))
            .annotationParam(StandardPatterns.string().oneOf(JpaAnnotationConstants.ORDER_BY_ANNO.all()), "value")
            .inside(PsiJavaPatterns.psiMember().save(ATTRIBUTE_KEY));
  }

  @Override
  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, PsiElement @NotNull ... operands) {
    // Maps an element from a completion copy back to the real file, so the pattern saves the real
    // enclosing member.
    final PsiElement element = CompletionUtil.getOriginalOrSelf(operands[0]);
    // Filled by the pattern's save step; read below to get the member.
    final ProcessingContext context = new ProcessingContext();
    if (Holder.JAVA_PATTERN.accepts(element, context)) {
      final List<PsiLanguageInjectionHost> hosts = validStringLiteralExpressions(operands);
      if (!hosts.isEmpty()) {
        final PsiElement host = operands[0];
        // The model is stored on the first operand, not on the mapped original element.
        host.putUserData(QlFile.PERSISTENCE_MODEL_KEY, new JpaScopeModel(host.getProject(), context.get(Holder.ATTRIBUTE_KEY)));

        registrar.startInjecting(JpqlLanguage.JPQL);

        for (int i = 0; i < hosts.size(); i++) {
          final PsiLanguageInjectionHost lit = hosts.get(i);

          // Only the first fragment gets the select prefix; later fragments pass null, so all
          // literals join into one JPQL text after it.
          registrar.addPlace(i == 0 ? "select o from a b order by " : null, null, lit, getTrimmedRange(lit, 1));
        }

        registrar.doneInjecting();
      }
    }
  }

  private static List<PsiLanguageInjectionHost> validStringLiteralExpressions(final PsiElement... operands) {
    final List<PsiLanguageInjectionHost> hosts = new ArrayList<>(operands.length);

    for (final PsiElement operand : operands) {
      if (operand instanceof PsiLiteralExpression) {
        final Object value = ((PsiLiteralExpression)operand).getValue();

        if (value instanceof String) {
          hosts.add((PsiLanguageInjectionHost)operand);
        }
      }
    }

    return hosts;
  }

  /**
   * With strip 1 the quotes are excluded and only leading whitespace is skipped. For "  a.name "
   * (length 11), endOffset is 10, the trimmed text is "a.name" found at 3, giving range 3..10.
   * All-whitespace content trims to "", which indexOf finds at strip.
   */
  private static TextRange getTrimmedRange(final PsiElement host, final int strip) {
    final int endOffset = host.getTextLength() - strip;
    final String text = host.getText().substring(strip, endOffset).trim();
    final int startOffset = host.getText().indexOf(text, strip);

    return new TextRange(startOffset, endOffset);
  }

}
