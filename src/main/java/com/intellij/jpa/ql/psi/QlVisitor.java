/*
 * Gives each kind of query PSI element its own visit method, which the element's accept calls.
 * Unless overridden, each method hands the element to a more general one: visitSelectStatement
 * goes to visitStatement, and every other method, visitStatement included, goes to
 * visitCompositeElement, which ends in the platform's visitElement. A subclass overrides only the
 * kinds it needs and sees every other element through these fallbacks; overriding
 * visitCompositeElement catches them all. Elements whose class has no accept of its own arrive
 * straight at visitCompositeElement.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/** Visits the query PSI: each kind of element has its method, which falls back to {@link #visitCompositeElement}. */
public class QlVisitor extends PsiElementVisitor {
  public void visitStatement(@NotNull QlStatement o) {
    visitCompositeElement(o);
  }

  /**
   * Select statements pass through visitStatement, so an override there sees every statement,
   * select ones included.
   */
  public void visitSelectStatement(@NotNull QlSelectStatement o) {
    visitStatement(o);
  }

  public void visitBetweenExpression(@NotNull QlBetweenExpression o) {
    visitCompositeElement(o);
  }

  public void visitObjectSelectExpression(@NotNull QlObjectSelectExpression o) {
    visitCompositeElement(o);
  }

  public void visitKeyValueExpression(@NotNull QlKeyValueExpression o) {
    visitCompositeElement(o);
  }

  public void visitDerivedCollectionMemberDeclaration(@NotNull QlDerivedCollectionMemberDeclaration o) {
    visitCompositeElement(o);
  }

  public void visitLikeExpression(@NotNull QlLikeExpression o) {
    visitCompositeElement(o);
  }

  public void visitNumericFunctionExpression(@NotNull QlNumericFunctionExpression o) {
    visitCompositeElement(o);
  }

  public void visitAggregateExpression(@NotNull QlAggregateExpression o) {
    visitCompositeElement(o);
  }

  public void visitConstructorExpression(@NotNull QlConstructorExpression o) {
    visitCompositeElement(o);
  }

  public void visitOrderByClause(@NotNull QlOrderByClause o) {
    visitCompositeElement(o);
  }

  public void visitArrayItemExpression(@NotNull QlArrayItemExpression o) {
    visitCompositeElement(o);
  }

  public void visitInputParameter(@NotNull QlInputParameter o) {
    visitCompositeElement(o);
  }

  public void visitWhenClause(@NotNull QlWhenClause o) {
    visitCompositeElement(o);
  }

  public void visitQueryExpression(@NotNull QlQueryExpression o) {
    visitCompositeElement(o);
  }

  public void visitWhereClause(@NotNull QlWhereClause o) {
    visitCompositeElement(o);
  }

  public void visitIsNullExpression(@NotNull QlIsNullExpression o) {
    visitCompositeElement(o);
  }

  public void visitMemberOfExpression(@NotNull QlMemberOfExpression o) {
    visitCompositeElement(o);
  }

  public void visitInVariableExpression(@NotNull QlInVariableExpression o) {
    visitCompositeElement(o);
  }

  public void visitInExpression(@NotNull QlInExpression o) {
    visitCompositeElement(o);
  }

  public void visitNotExpression(@NotNull QlNotExpression o) {
    visitCompositeElement(o);
  }

  public void visitIsEmptyExpression(@NotNull QlIsEmptyExpression o) {
    visitCompositeElement(o);
  }

  public void visitConcatFunctionExpression(@NotNull QlConcatFunctionExpression o) {
    visitCompositeElement(o);
  }

  public void visitUnaryArithmeticExpression(@NotNull QlUnaryArithmeticExpression o) {
    visitCompositeElement(o);
  }

  public void visitPlusMinusExpression(@NotNull QlPlusMinusExpression o) {
    visitCompositeElement(o);
  }

  /**
   * Binary operators share no visit method: And, Or, Comparison, PlusMinus and MulDiv each go
   * straight to visitCompositeElement, so handling all of them means overriding each one.
   */
  public void visitMulDivExpression(@NotNull QlMulDivExpression o) {
    visitCompositeElement(o);
  }

  public void visitAndExpression(@NotNull QlAndExpression o) {
    visitCompositeElement(o);
  }

  public void visitOrExpression(@NotNull QlOrExpression o) {
    visitCompositeElement(o);
  }

  public void visitComparisonExpression(@NotNull QlComparisonExpression o) {
    visitCompositeElement(o);
  }

  public void visitReferenceExpression(@NotNull QlReferenceExpression o) {
    visitCompositeElement(o);
  }

  public void visitAliasDefinition(@NotNull QlAliasDefinition o) {
    visitCompositeElement(o);
  }

  /**
   * Every fallback chain ends here. QlRecursiveVisitor overrides visitElement to descend into
   * children, so a subclass of it that overrides a specific method must call super, or visit the
   * children itself, to keep descending.
   */
  public void visitCompositeElement(@NotNull QlCompositeElement o) {
    visitElement(o);
  }
}
