package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** {@code IN(path)} declaring a variable in FROM. */
public interface QlInVariableExpression extends QlExpression {
  @Nullable QlReferenceExpression getReferenceExpression();
}
