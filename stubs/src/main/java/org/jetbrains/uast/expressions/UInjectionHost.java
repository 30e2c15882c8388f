// Stand-in for the host's UAST string literals: org.jetbrains.uast.expressions.UInjectionHost
package org.jetbrains.uast.expressions;

import com.intellij.psi.PsiLanguageInjectionHost;
import org.jetbrains.uast.UExpression;

public interface UInjectionHost extends UExpression {
  PsiLanguageInjectionHost getPsiLanguageInjectionHost();
}
