// Stand-in for the host's Java code in method bodies: the PSI of com.intellij.psi for calls, assignments and variables
package com.intellij.psi.impl.java;

import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.sun.source.util.TreePath;

import javax.lang.model.element.ExecutableElement;

/** The nodes of method bodies that the builder makes; their types and targets come from javac's attribution. */
final class Code {
  private Code() {
  }

  private static <T> T nth(JavaElement parent, Class<T> aClass, int index) {
    return parent.children().stream().filter(aClass::isInstance).map(aClass::cast).skip(index).findFirst().orElse(null);
  }

  static final class CallImpl extends Values.TypedImpl implements PsiMethodCallExpression {
    CallImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
      super(ctx, parent, path, start, end);
    }

    @Override
    public PsiReferenceExpression getMethodExpression() {
      return nth(this, PsiReferenceExpression.class, 0);
    }

    @Override
    public PsiExpressionList getArgumentList() {
      return nth(this, PsiExpressionList.class, 0);
    }

    @Override
    public PsiMethod resolveMethod() {
      return myCtx.element(myPath) instanceof ExecutableElement method ? (PsiMethod)myCtx.psi(method) : null;
    }

    @Override
    public String toString() {
      return "PsiMethodCallExpression:" + getText();
    }
  }

  static final class ArgumentsImpl extends JavaElement implements PsiExpressionList {
    ArgumentsImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
      super(ctx, parent, path, start, end);
    }

    @Override
    public PsiExpression[] getExpressions() {
      return children().stream().filter(PsiExpression.class::isInstance).toArray(PsiExpression[]::new);
    }
  }

  static final class AssignmentImpl extends Values.TypedImpl implements PsiAssignmentExpression {
    AssignmentImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
      super(ctx, parent, path, start, end);
    }

    @Override
    public PsiExpression getLExpression() {
      return nth(this, PsiExpression.class, 0);
    }

    @Override
    public PsiExpression getRExpression() {
      return nth(this, PsiExpression.class, 1);
    }
  }

  static final class PolyadicImpl extends Values.TypedImpl implements PsiPolyadicExpression {
    PolyadicImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
      super(ctx, parent, path, start, end);
    }

    @Override
    public PsiExpression[] getOperands() {
      return children().stream().filter(PsiExpression.class::isInstance).toArray(PsiExpression[]::new);
    }
  }

  /**
   * Unlike IntelliJ, where a local variable is not a PsiField, this class is one, so an instanceof
   * PsiField check also matches locals.
   */
  static final class LocalVariableImpl extends FieldImpl implements PsiLocalVariable {
    LocalVariableImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
      super(ctx, parent, path, start, end);
    }

    @Override
    public PsiClass getContainingClass() {
      return null;
    }

    @Override
    public String toString() {
      return "PsiLocalVariable:" + getName();
    }
  }
}
