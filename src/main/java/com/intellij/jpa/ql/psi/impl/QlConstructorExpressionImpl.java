/*
 * Models NEW Class(args). The class comes from the reference child, and the argument types come
 * from getPsiType on the other expression children. resolveConstructor matches those types against
 * the class's constructors, and getType is the named class when it resolves.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlConstructorExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlClassType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.TypeConversionUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlConstructorExpressionImpl extends QlExpressionBaseImpl implements QlConstructorExpression {
  public QlConstructorExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitConstructorExpression(this);
  }

  @Override
  public List<PsiType> getParameterTypes() {
    List<PsiType> types = new ArrayList<>();
    // Every expression child after the first is an argument, in order; an entry is null where
    // getPsiType finds no Java type.
    for (QlExpression argument : findChildren(QlExpression.class).subList(1, findChildren(QlExpression.class).size())) {
      types.add(getPsiType(argument));
    }
    return types;
  }

  @Override
  @Nullable
  public QlReferenceExpression getReferenceExpression() {
    return findChild(QlReferenceExpression.class);
  }

  /** The constructor of the named class whose parameters take the arguments' types. */
  @Override
  @Nullable
  public PsiMethod resolveConstructor() {
    QlReferenceExpression reference = getReferenceExpression();
    if (!(reference != null && reference.resolve() instanceof PsiClass psiClass)) return null;
    List<PsiType> types = getParameterTypes();
    // Returns the first constructor, in getConstructors order, whose parameter count matches and
    // whose every parameter accepts its argument's type; e.g. arguments (String, String) skip a
    // one-parameter constructor and take (String, Object).
    for (PsiMethod constructor : psiClass.getConstructors()) {
      PsiParameter[] parameters = constructor.getParameterList().getParameters();
      if (parameters.length != types.size()) continue;
      boolean matches = true;
      for (int i = 0; i < parameters.length; i++) {
        PsiType type = types.get(i);
        // An argument of unknown type (null) accepts any parameter; once a parameter rejects its
        // argument, matches stays false for the rest of the loop.
        matches &= type == null || TypeConversionUtil.isAssignable(parameters[i].getType(), type);
      }
      if (matches) return constructor;
    }
    return null;
  }

  @Override
  public QlType getType() {
    QlReferenceExpression reference = getReferenceExpression();
    return reference != null && reference.resolve() instanceof PsiClass psiClass ? new QlClassType(psiClass) : null;
  }
}
