// Stand-in for the host's Java variables: com.intellij.psi.PsiVariable
package com.intellij.psi;

public interface PsiVariable extends PsiModifierListOwner, PsiNameIdentifierOwner {
  PsiType getType();

  PsiTypeElement getTypeElement();

  PsiExpression getInitializer();

  Object computeConstantValue();

  @Override
  PsiIdentifier getNameIdentifier();
}
