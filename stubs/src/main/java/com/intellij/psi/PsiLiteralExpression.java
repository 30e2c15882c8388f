// Stand-in for the host's Java literals: com.intellij.psi.PsiLiteralExpression
package com.intellij.psi;

public interface PsiLiteralExpression extends PsiLiteral, PsiExpression {
}
