package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;

import java.util.Objects;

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

  /** Whether a value of one Java type may be passed where the other is declared, boxing included. */
  static boolean isAssignable(PsiType to, PsiType from) {
    if (to.getCanonicalText().equals(from.getCanonicalText())) return true;
    PsiType unboxedTo = to instanceof PsiPrimitiveType ? to : PsiPrimitiveType.getUnboxedType(to);
    PsiType unboxedFrom = from instanceof PsiPrimitiveType ? from : PsiPrimitiveType.getUnboxedType(from);
    if (unboxedTo != null && Objects.equals(unboxedTo, unboxedFrom)) return true;
    String toClass = to.getCanonicalText().replaceAll("<.*", "");
    return InheritanceUtil.isInheritor(from, toClass);
  }
}
