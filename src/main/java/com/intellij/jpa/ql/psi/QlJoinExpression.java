package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** A join of a FROM item. */
public interface QlJoinExpression extends QlCompositeElement {
  /** What is joined: an alias definition, or a path without alias. */
  @Nullable QlExpression getJoinArgument();
}
