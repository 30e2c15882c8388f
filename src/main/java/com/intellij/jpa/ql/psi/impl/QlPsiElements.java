/*
 * Implements the query PSI node classes, each built with its element type and bound to one
 * interface. Getters find children by class and position through the base's findChild and
 * findChildren, so the nth expression child is the nth operand in text order. Most classes route
 * visitors to their own visit method, and the rest fall to visitCompositeElement. getType gives
 * each expression a query type. Some kinds fix it (comparisons are boolean, arithmetic is
 * numeric); others derive it from their children, recursing down to reference resolution.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.psi.*;
import com.intellij.jpa.ql.types.QlCollectionType;
import com.intellij.jpa.ql.types.QlIndexedCollectionType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The classes of the query PSI's statements, clauses and expressions, one for each interface of the PSI. */
public final class QlPsiElements {
  /**
   * A holder of nested classes that cannot be instantiated from outside.
   */
  private QlPsiElements() {
  }

  public static class QlAggregateExpressionImpl extends QlExpressionBaseImpl implements QlAggregateExpression {
    public QlAggregateExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitAggregateExpression(this);
    }

    @Override
    @Nullable
    public QlExpression getExpression() {
      // The aggregated argument is the first expression child; the function keyword is a token,
      // read separately by getType.
      return findChild(QlExpression.class);
    }

    /** COUNT, SUM and AVG give numbers; MIN and MAX the type of their argument. */
    @Override
    public QlType getType() {
      // The function comes from the first child's element type. MAX(e.salary) has salary's type,
      // or null without an argument, while COUNT, SUM, AVG and any other keyword give NUMBER.
      IElementType function = getFirstElementType(this);
      if (function == QlTypes.keyword("MIN") || function == QlTypes.keyword("MAX")) {
        return getExpression() == null ? null : getExpression().getType();
      }
      return QlType.NUMBER;
    }
  }

  public static class QlAliasDefinitionImpl extends QlExpressionBaseImpl implements QlAliasDefinition {
    public QlAliasDefinitionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitAliasDefinition(this);
    }

    @Override
    public QlIdentifier getIdentifier() {
      return findChild(QlIdentifier.class);
    }

    @Override
    public String getName() {
      QlIdentifier identifier = getIdentifier();
      return identifier == null ? null : identifier.getText();
    }

    @Override
    @Nullable
    public QlExpression getExpression() {
      return findChild(QlExpression.class);
    }

    /** An identification variable over a collection (a join, IN) has the type of the elements; a result variable, its expression's. */
    @Override
    public QlType getType() {
      // getAliasedExpression may return null or a non-expression; the pattern test turns both into
      // a null type.
      QlType type = QlPsiImplUtil.getAliasedExpression(this) instanceof QlExpression e ? e.getType() : null;
      // Outside a SELECT clause a collection is iterated, so the variable takes its component
      // type: an alias over a Set<Item> path, typed as a QlCollectionType of Item, gets Item's
      // class type. A result variable in SELECT keeps the collection type.
      return type instanceof QlCollectionType collection && !(getParent() instanceof QlSelectClause) ? collection.getComponentType() : type;
    }
  }

  public static class QlAndExpressionImpl extends QlBinaryExpressionImpl implements QlAndExpression {
    public QlAndExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitAndExpression(this);
    }
  }

  public static class QlArrayItemExpressionImpl extends QlExpressionBaseImpl implements QlArrayItemExpression {
    public QlArrayItemExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitArrayItemExpression(this);
    }

    @Override
    public QlExpression getLeft() {
      // Left is the first expression child and right the second, by text order.
      return findChild(QlExpression.class);
    }

    @Override
    @Nullable
    public QlExpression getRight() {
      return findChild(QlExpression.class, 1);
    }

    @Override
    public QlType getType() {
      // An item takes the component type of a left operand typed as a QlCollectionType, e.g.
      // STRING for a collection of STRING; any other left operand gives null.
      return getLeft() != null && getLeft().getType() instanceof QlCollectionType collection ? collection.getComponentType() : null;
    }
  }

  public static class QlBetweenExpressionImpl extends QlExpressionBaseImpl implements QlBetweenExpression {
    public QlBetweenExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitBetweenExpression(this);
    }

    @Override
    public QlExpression getOperand() {
      // Operand, lower bound and upper bound are the first three expression children in order; an
      // absent bound gives null.
      return findChild(QlExpression.class);
    }

    @Override
    @Nullable
    public QlExpression getLowerBound() {
      return findChild(QlExpression.class, 1);
    }

    @Override
    @Nullable
    public QlExpression getUpperBound() {
      return findChild(QlExpression.class, 2);
    }

    @Override
    public QlType getType() {
      return QlType.BOOLEAN;
    }
  }

  /** The base of the expressions with two operands. */
  public static class QlBinaryExpressionImpl extends QlExpressionBaseImpl implements QlBinaryExpression {
    public QlBinaryExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public QlExpression getLeft() {
      return findChild(QlExpression.class);
    }

    @Override
    @Nullable
    public QlExpression getRight() {
      return findChild(QlExpression.class, 1);
    }

    /**
     * BOOLEAN serves And, Or and Comparison; MulDiv and PlusMinus override it.
     */
    @Override
    public QlType getType() {
      return QlType.BOOLEAN;
    }
  }

  public static class QlCaseExpressionImpl extends QlExpressionBaseImpl implements QlCaseExpression {
    public QlCaseExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    @Nullable
    public QlExpression getExpression() {
      // Only an expression before the first WHEN clause is the operand of a simple CASE; a CASE
      // that starts with WHEN gives null.
      for (PsiElement child : getChildren()) {
        if (child instanceof QlWhenClause) return null;
        if (child instanceof QlExpression expression) return expression;
      }
      return null;
    }

    /** The type of the first THEN. */
    @Override
    public QlType getType() {
      // The THEN result is the WHEN clause's second expression child, its first being the WHEN
      // operand. The cast reaches findChild, which is protected in the base but visible in this
      // package, and requires the WHEN child to be a QlWhenClauseImpl. A CASE with no WHEN, or a
      // WHEN with no THEN, has no type.
      QlWhenClause when = findChild(QlWhenClause.class);
      QlExpression then = when == null ? null : ((QlWhenClauseImpl)when).findChild(QlExpression.class, 1);
      return then == null ? null : then.getType();
    }
  }

  public static class QlCoalesceExpressionImpl extends QlExpressionBaseImpl implements QlCoalesceExpression {
    public QlCoalesceExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public QlType getType() {
      // COALESCE(a, b) has a's type, the first expression child's, whatever the other arguments
      // are.
      return getExpression() == null ? null : getExpression().getType();
    }
  }

  public static class QlCollectionExpressionImpl extends QlExpressionBaseImpl implements QlCollectionExpression {
    public QlCollectionExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    @Nullable
    public QlExpression getExpression() {
      return findChild(QlExpression.class);
    }

    @Override
    public QlType getType() {
      return getExpression() == null ? null : getExpression().getType();
    }
  }

  public static class QlComparisonExpressionImpl extends QlBinaryExpressionImpl implements QlComparisonExpression {
    public QlComparisonExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitComparisonExpression(this);
    }
  }

  public static class QlConcatFunctionExpressionImpl extends QlExpressionBaseImpl implements QlConcatFunctionExpression {
    public QlConcatFunctionExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitConcatFunctionExpression(this);
    }

    @Override
    public List<QlExpression> getExpressionList() {
      return findChildren(QlExpression.class);
    }

    @Override
    public QlType getType() {
      // Always STRING, whatever the arguments' types.
      return QlType.STRING;
    }
  }

  public static class QlDerivedCollectionMemberDeclarationImpl extends QlExpressionBaseImpl implements QlDerivedCollectionMemberDeclaration {
    public QlDerivedCollectionMemberDeclarationImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitDerivedCollectionMemberDeclaration(this);
    }

    @Override
    @Nullable
    public QlReferenceExpression getReferenceExpression() {
      return findChild(QlReferenceExpression.class);
    }

    @Override
    public QlType getType() {
      // Takes the referenced path's type unchanged, collection or not.
      return getReferenceExpression() == null ? null : getReferenceExpression().getType();
    }
  }

  /**
   * Without its own accept or getType, an element expression reaches visitors through
   * visitCompositeElement and is typed by the base class's element-type checks.
   */
  public static class QlElementExpressionImpl extends QlExpressionBaseImpl implements QlElementExpression {
    public QlElementExpressionImpl(IElementType type) {
      super(type);
    }
  }

  public static class QlFromClauseImpl extends QlCompositeElementImpl implements QlFromClause {
    public QlFromClauseImpl(IElementType type) {
      super(type);
    }
  }

  public static class QlHqlWithClauseImpl extends QlCompositeElementImpl implements QlHqlWithClause {
    public QlHqlWithClauseImpl(IElementType type) {
      super(type);
    }
  }

  public static class QlIdentifierImpl extends QlCompositeElementImpl implements QlIdentifier {
    public QlIdentifierImpl(IElementType type) {
      super(type);
    }
  }

  public static class QlInExpressionImpl extends QlExpressionBaseImpl implements QlInExpression {
    public QlInExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitInExpression(this);
    }

    /**
     * Every expression child, with the tested value first since it comes first in the text.
     */
    @Override
    public List<QlExpression> getExpressionList() {
      return findChildren(QlExpression.class);
    }

    @Override
    public QlType getType() {
      return QlType.BOOLEAN;
    }
  }

  public static class QlInVariableExpressionImpl extends QlExpressionBaseImpl implements QlInVariableExpression {
    public QlInVariableExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitInVariableExpression(this);
    }

    @Override
    @Nullable
    public QlReferenceExpression getReferenceExpression() {
      return findChild(QlReferenceExpression.class);
    }

    @Override
    public QlType getType() {
      // Typed as its reference, a collection type included, with no unwrapping here.
      return getReferenceExpression() == null ? null : getReferenceExpression().getType();
    }
  }

  public static class QlIndicesExpressionImpl extends QlExpressionBaseImpl implements QlIndicesExpression {
    public QlIndicesExpressionImpl(IElementType type) {
      super(type);
    }
  }

  public static class QlInputParameterImpl extends QlExpressionBaseImpl implements QlInputParameter {
    public QlInputParameterImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitInputParameter(this);
    }

    @Override
    @Nullable
    public PsiElement getNumber() {
      // The first child token of type QL_NUMBER, or null when no child token has that type.
      return findToken(QlTypes.QL_NUMBER);
    }
  }

  public static class QlIsEmptyExpressionImpl extends QlExpressionBaseImpl implements QlIsEmptyExpression {
    public QlIsEmptyExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitIsEmptyExpression(this);
    }

    @Override
    @Nullable
    public QlExpression getExpression() {
      return findChild(QlExpression.class);
    }

    @Override
    public QlType getType() {
      return QlType.BOOLEAN;
    }
  }

  public static class QlIsNullExpressionImpl extends QlExpressionBaseImpl implements QlIsNullExpression {
    public QlIsNullExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitIsNullExpression(this);
    }

    @Override
    public QlExpression getExpression() {
      return findChild(QlExpression.class);
    }

    @Override
    public QlType getType() {
      return QlType.BOOLEAN;
    }
  }

  public static class QlJoinExpressionImpl extends QlCompositeElementImpl implements QlJoinExpression {
    public QlJoinExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    @Nullable
    public QlExpression getJoinArgument() {
      // A join is a composite element, not an expression: it has no getType, and its argument is
      // its first expression child.
      return findChild(QlExpression.class);
    }
  }

  public static class QlKeyValueExpressionImpl extends QlExpressionBaseImpl implements QlKeyValueExpression {
    public QlKeyValueExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitKeyValueExpression(this);
    }

    @Override
    public QlReferenceExpression getReferenceExpression() {
      return findChild(QlReferenceExpression.class);
    }

    /** KEY gives the map's key type, VALUE its value type. */
    @Override
    public QlType getType() {
      // The function comes from the first child. KEY(m), with m typed as an index of STRING over
      // NUMBER, gives STRING; VALUE(m) gives the component type of m's QlCollectionType. Any other
      // combination, or an absent map reference, gives null.
      QlReferenceExpression map = getReferenceExpression();
      QlType type = map == null ? null : map.getType();
      IElementType function = getFirstElementType(this);
      if (type instanceof QlIndexedCollectionType indexed && function == QlTypes.QL_KEY) return indexed.getIndexType();
      return type instanceof QlCollectionType collection && function == QlTypes.QL_VALUE ? collection.getComponentType() : null;
    }
  }

  public static class QlLikeExpressionImpl extends QlExpressionBaseImpl implements QlLikeExpression {
    public QlLikeExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitLikeExpression(this);
    }

    @Override
    public List<QlExpression> getExpressionList() {
      // Every expression child, with the tested value first since it comes first in the text.
      return findChildren(QlExpression.class);
    }

    @Override
    public QlType getType() {
      return QlType.BOOLEAN;
    }
  }

  public static class QlMemberOfExpressionImpl extends QlExpressionBaseImpl implements QlMemberOfExpression {
    public QlMemberOfExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitMemberOfExpression(this);
    }

    @Override
    public QlExpression getLeft() {
      return findChild(QlExpression.class);
    }

    @Override
    @Nullable
    public QlExpression getRight() {
      return findChild(QlExpression.class, 1);
    }

    @Override
    public QlType getType() {
      return QlType.BOOLEAN;
    }
  }

  public static class QlMulDivExpressionImpl extends QlBinaryExpressionImpl implements QlMulDivExpression {
    public QlMulDivExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitMulDivExpression(this);
    }

    @Override
    public QlType getType() {
      // Overrides the binary default of BOOLEAN: a * b and a / b are NUMBER whatever the operands
      // are.
      return QlType.NUMBER;
    }
  }

  public static class QlNotExpressionImpl extends QlExpressionBaseImpl implements QlNotExpression {
    public QlNotExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitNotExpression(this);
    }

    @Override
    @Nullable
    public QlExpression getExpression() {
      return findChild(QlExpression.class);
    }

    @Override
    public QlType getType() {
      return QlType.BOOLEAN;
    }
  }

  public static class QlNumericFunctionExpressionImpl extends QlExpressionBaseImpl implements QlNumericFunctionExpression {
    public QlNumericFunctionExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitNumericFunctionExpression(this);
    }

    @Override
    public List<QlExpression> getExpressionList() {
      return findChildren(QlExpression.class);
    }

    @Override
    public QlType getType() {
      // NUMBER for every function of the group, whatever the arguments.
      return QlType.NUMBER;
    }
  }

  public static class QlNumericLiteralImpl extends QlExpressionBaseImpl implements QlNumericLiteral {
    public QlNumericLiteralImpl(IElementType type) {
      super(type);
    }

    @Override
    public QlType getType() {
      return QlType.NUMBER;
    }
  }

  public static class QlObjectSelectExpressionImpl extends QlExpressionBaseImpl implements QlObjectSelectExpression {
    public QlObjectSelectExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitObjectSelectExpression(this);
    }

    @Override
    @Nullable
    public QlReferenceExpression getReferenceExpression() {
      return findChild(QlReferenceExpression.class);
    }

    @Override
    public QlType getType() {
      return getReferenceExpression() == null ? null : getReferenceExpression().getType();
    }
  }

  public static class QlOrExpressionImpl extends QlBinaryExpressionImpl implements QlOrExpression {
    public QlOrExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitOrExpression(this);
    }
  }

  public static class QlOrderByClauseImpl extends QlCompositeElementImpl implements QlOrderByClause {
    public QlOrderByClauseImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitOrderByClause(this);
    }
  }

  public static class QlPlusMinusExpressionImpl extends QlBinaryExpressionImpl implements QlPlusMinusExpression {
    public QlPlusMinusExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitPlusMinusExpression(this);
    }

    @Override
    public IElementType getOperator() {
      // Scans children in order for the first plus, minus or concatenation token, and gives null
      // when there is none.
      for (PsiElement child : getChildren()) {
        IElementType type = child.getNode() == null ? null : child.getNode().getElementType();
        if (type == QlTypes.QL_OP_PLUS || type == QlTypes.QL_OP_MINUS || type == QlTypes.QL_OP_CONCAT) return type;
      }
      return null;
    }

    @Override
    public QlType getType() {
      // a || b is STRING, while a + b, a - b and a node without an operator token are NUMBER.
      return getOperator() == QlTypes.QL_OP_CONCAT ? QlType.STRING : QlType.NUMBER;
    }
  }

  public static class QlQueryExpressionImpl extends QlExpressionBaseImpl implements QlQueryExpression {
    public QlQueryExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitQueryExpression(this);
    }

    @Override
    @Nullable
    public QlSelectClause getSelectClause() {
      return findChild(QlSelectClause.class);
    }

    /** A query's value is the list of its rows: of the single select item's type. */
    @Override
    public QlType getType() {
      // Rows are indexed by number. SELECT e.name gives an index of NUMBER over e.name's type,
      // while SELECT a, b, or a query with no SELECT clause, gives null as the row type.
      QlSelectClause select = getSelectClause();
      List<QlExpression> items = select == null ? List.of() : select.getExpressionList();
      return new QlIndexedCollectionType(QlType.NUMBER, items.size() == 1 ? items.get(0).getType() : null);
    }
  }

  public static class QlRowConstructorExpressionImpl extends QlExpressionBaseImpl implements QlRowConstructorExpression {
    public QlRowConstructorExpressionImpl(IElementType type) {
      super(type);
    }
  }

  public static class QlSelectClauseImpl extends QlCompositeElementImpl implements QlSelectClause {
    public QlSelectClauseImpl(IElementType type) {
      super(type);
    }

    @Override
    public List<QlExpression> getExpressionList() {
      // An item with a result variable appears here as its alias definition, whose getType keeps
      // collection types because its parent is this clause.
      return findChildren(QlExpression.class);
    }
  }

  public static class QlSelectStatementImpl extends QlStatementImpl implements QlSelectStatement {
    public QlSelectStatementImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      // visitSelectStatement falls back to visitStatement, so a visitor sees a select statement at
      // either level.
      visitor.visitSelectStatement(this);
    }
  }

  /** An update, delete or (HQL) insert statement. */
  public static class QlStatementImpl extends QlCompositeElementImpl implements QlStatement {
    public QlStatementImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      // Update, delete and insert statements go to visitStatement directly.
      visitor.visitStatement(this);
    }
  }

  public static class QlStringFunctionExpressionImpl extends QlExpressionBaseImpl implements QlStringFunctionExpression {
    public QlStringFunctionExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public QlType getType() {
      // STRING for every function of the group, whatever the arguments.
      return QlType.STRING;
    }
  }

  public static class QlStringLiteralImpl extends QlExpressionBaseImpl implements QlStringLiteral {
    public QlStringLiteralImpl(IElementType type) {
      super(type);
    }

    @Override
    public QlType getType() {
      return QlType.STRING;
    }
  }

  public static class QlSubtypeImpl extends QlCompositeElementImpl implements QlSubtype {
    public QlSubtypeImpl(IElementType type) {
      super(type);
    }

    @Override
    public QlReferenceExpression getReferenceExpression() {
      return findChild(QlReferenceExpression.class);
    }
  }

  public static class QlTreatExpressionImpl extends QlExpressionBaseImpl implements QlTreatExpression {
    public QlTreatExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public QlReferenceExpression getReferenceExpression() {
      return findChild(QlReferenceExpression.class);
    }

    @Override
    public QlSubtype getSubtype() {
      return findChild(QlSubtype.class);
    }

    @Override
    public QlType getType() {
      // TREAT(p AS Sub) takes Sub's type, read from the subtype's reference, and ignores p; it is
      // null when the subtype or its reference is absent.
      return getSubtype() == null || getSubtype().getReferenceExpression() == null ? null : getSubtype().getReferenceExpression().getType();
    }
  }

  public static class QlUnaryArithmeticExpressionImpl extends QlExpressionBaseImpl implements QlUnaryArithmeticExpression {
    public QlUnaryArithmeticExpressionImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitUnaryArithmeticExpression(this);
    }

    @Override
    @Nullable
    public QlExpression getExpression() {
      return findChild(QlExpression.class);
    }

    @Override
    public QlType getType() {
      // -a and +a are NUMBER whatever a is.
      return QlType.NUMBER;
    }
  }

  public static class QlWhenClauseImpl extends QlCompositeElementImpl implements QlWhenClause {
    public QlWhenClauseImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitWhenClause(this);
    }

    @Override
    @Nullable
    public QlExpression getExpression() {
      // The WHEN operand is the first expression child; the THEN result is the second, which
      // QlCaseExpressionImpl reads for its type.
      return findChild(QlExpression.class);
    }
  }

  public static class QlWhereClauseImpl extends QlCompositeElementImpl implements QlWhereClause {
    public QlWhereClauseImpl(IElementType type) {
      super(type);
    }

    @Override
    public void accept(@NotNull QlVisitor visitor) {
      visitor.visitWhereClause(this);
    }

    @Override
    @Nullable
    public QlExpression getExpression() {
      return findChild(QlExpression.class);
    }
  }
}
