package com.intellij.jpa.ql.psi;

import java.util.List;

/** The SELECT clause. */
public interface QlSelectClause extends QlCompositeElement {
  /** The select items. */
  List<QlExpression> getExpressionList();
}
