package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/** A query: the statement's own or a subquery. */
public interface QlQueryExpression extends QlExpression {
  @Nullable QlSelectClause getSelectClause();
}
