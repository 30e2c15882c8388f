package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** {@code NEW Class(args)}. */
public interface QlConstructorExpression extends QlExpression {
  /** The Java types of the arguments, null where unknown. */
  List<PsiType> getParameterTypes();

  /** The class name. */
  @Nullable QlReferenceExpression getReferenceExpression();

  @Nullable PsiMethod resolveConstructor();
}
