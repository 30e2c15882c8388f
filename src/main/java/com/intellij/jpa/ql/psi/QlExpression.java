package com.intellij.jpa.ql.psi;

import com.intellij.jpa.ql.types.QlType;

import org.jetbrains.annotations.Nullable;

/** An expression of a query. */
public interface QlExpression extends QlCompositeElement {
  /** The expression's query type, or null where it is not known. */
  @Nullable QlType getType();
}
