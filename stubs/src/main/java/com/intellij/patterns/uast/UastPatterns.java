// Stand-in for the host's UAST pattern factory: com.intellij.patterns.uast.UastPatterns
package com.intellij.patterns.uast;

import com.intellij.patterns.PatternCondition;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.util.ProcessingContext;

import org.jetbrains.uast.UExpression;

public final class UastPatterns {
  private UastPatterns() {
  }

  /** A string literal: an expression whose source can host references and injections. */
  public static UExpressionPattern.Capture<UExpression> injectionHostUExpression() {
    return new UExpressionPattern.Capture<>(UExpression.class).with(new PatternCondition<>("injectionHost") {
      @Override
      public boolean accepts(UExpression e, ProcessingContext context) {
        return e.getSourcePsi() instanceof PsiLanguageInjectionHost host && host.isValidHost();
      }
    });
  }
}
