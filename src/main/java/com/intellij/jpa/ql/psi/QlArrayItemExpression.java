package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** An indexed element, {@code a[i]}. */
public interface QlArrayItemExpression extends QlExpression {
  QlExpression getLeft();

  @Nullable QlExpression getRight();
}
