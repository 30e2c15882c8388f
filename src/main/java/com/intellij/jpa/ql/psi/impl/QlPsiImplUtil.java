package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;

import org.jetbrains.annotations.Nullable;

public final class QlPsiImplUtil {
  private QlPsiImplUtil() {
  }

  /** An unqualified name given to an HQL function that is not one of the query language's own: a database column. */
  public static boolean isHqlColumnFunctionArgumentReference(QlReferenceExpression reference) {
    return reference.getQualifier() == null && reference.getParent() instanceof QlCompositeElementImpl call &&
           call.getElementType() == QlTypes.QL_FUNCTION_CALL_EXPRESSION &&
           QlCompositeElementImpl.getFirstElementType(call) == QlTypes.QL_ID;
  }

  @Nullable
  public static QlExpression getAliasedExpression(QlAliasDefinition alias) {
    return alias.getExpression();
  }
}
