/*
 * Reports semantic errors in JPQL and HQL query trees. Each visit method handles one node kind: it
 * reads operand types through getType() or resolve() and reports problems through addError.
 * addError passes a range on only when the editable predicate accepts it. checkType is the central
 * compatibility test; checkCollectionType, checkBinaryExpression and
 * checkConstantOrParameterExpression build on it. visitStatement runs its own recursive pass over
 * each select statement to find duplicate alias names. Most checks return quietly when a type or
 * reference is unknown, so an unresolved operand produces no type mismatch here.
 */
package com.intellij.jpa.annotations;

import com.intellij.codeInsight.daemon.JavaErrorBundle;
import com.intellij.codeInsight.daemon.impl.analysis.JavaHighlightUtil;
import com.intellij.jpa.ql.JpaQlBundle;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlElement;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.model.ScopeQlModel;
import com.intellij.jpa.ql.psi.QlAggregateExpression;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlAndExpression;
import com.intellij.jpa.ql.psi.QlArrayItemExpression;
import com.intellij.jpa.ql.psi.QlBetweenExpression;
import com.intellij.jpa.ql.psi.QlBinaryExpression;
import com.intellij.jpa.ql.psi.QlCaseExpression;
import com.intellij.jpa.ql.psi.QlCoalesceExpression;
import com.intellij.jpa.ql.psi.QlCollectionExpression;
import com.intellij.jpa.ql.psi.QlComparisonExpression;
import com.intellij.jpa.ql.psi.QlConcatFunctionExpression;
import com.intellij.jpa.ql.psi.QlConstructorExpression;
import com.intellij.jpa.ql.psi.QlDerivedCollectionMemberDeclaration;
import com.intellij.jpa.ql.psi.QlElementExpression;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlFromClause;
import com.intellij.jpa.ql.psi.QlInExpression;
import com.intellij.jpa.ql.psi.QlInVariableExpression;
import com.intellij.jpa.ql.psi.QlIndicesExpression;
import com.intellij.jpa.ql.psi.QlInputParameter;
import com.intellij.jpa.ql.psi.QlIsEmptyExpression;
import com.intellij.jpa.ql.psi.QlIsNullExpression;
import com.intellij.jpa.ql.psi.QlJoinExpression;
import com.intellij.jpa.ql.psi.QlKeyValueExpression;
import com.intellij.jpa.ql.psi.QlLikeExpression;
import com.intellij.jpa.ql.psi.QlMemberOfExpression;
import com.intellij.jpa.ql.psi.QlMulDivExpression;
import com.intellij.jpa.ql.psi.QlNotExpression;
import com.intellij.jpa.ql.psi.QlNumericFunctionExpression;
import com.intellij.jpa.ql.psi.QlNumericLiteral;
import com.intellij.jpa.ql.psi.QlObjectSelectExpression;
import com.intellij.jpa.ql.psi.QlOrExpression;
import com.intellij.jpa.ql.psi.QlOrderByClause;
import com.intellij.jpa.ql.psi.QlPlusMinusExpression;
import com.intellij.jpa.ql.psi.QlQueryExpression;
import com.intellij.jpa.ql.psi.QlRecursiveVisitor;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlRowConstructorExpression;
import com.intellij.jpa.ql.psi.QlSelectClause;
import com.intellij.jpa.ql.psi.QlSelectStatement;
import com.intellij.jpa.ql.psi.QlStatement;
import com.intellij.jpa.ql.psi.QlStringFunctionExpression;
import com.intellij.jpa.ql.psi.QlStringLiteral;
import com.intellij.jpa.ql.psi.QlTreatExpression;
import com.intellij.jpa.ql.psi.QlUnaryArithmeticExpression;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.psi.QlWhenClause;
import com.intellij.jpa.ql.psi.QlWhereClause;
import com.intellij.jpa.ql.psi.impl.QlCompositeElementImpl;
import com.intellij.jpa.ql.psi.impl.QlExpressionBaseImpl;
import com.intellij.jpa.ql.psi.impl.QlPsiImplUtil;
import com.intellij.jpa.ql.types.QlClassType;
import com.intellij.jpa.ql.types.QlCollectionType;
import com.intellij.jpa.ql.types.QlIndexedCollectionType;
import com.intellij.jpa.ql.types.QlNumericType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.lang.Language;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlAnnotationVisitor extends QlVisitor {
  /**
   * Keyword tokens of collection functions; visitNumericFunctionExpression requires the single
   * argument of any of these to be a collection.
   */
  private static final IElementType[] COLLECTION_FUNCTION_TYPES = {
    QlTypes.QL_SIZE, QlTypes.QL_INDEX, QlTypes.QL_MINELEMENT, QlTypes.QL_MAXELEMENT, QlTypes.QL_MININDEX, QlTypes.QL_MAXINDEX
  };

  /**
   * Receives each accepted problem as absolute start and end offsets, a message and a severity.
   */
  private final @NotNull QlProblemDescriptorCreator myCreator;
  /**
   * Checked before every report; a range it rejects is dropped without any error.
   */
  private final Predicate<? super TextRange> isEditable;

  /**
   * Callback that turns an offset range and a message into a highlight; every call from this class
   * passes null for forced attributes and quick fixes.
   */
  public interface QlProblemDescriptorCreator {
    void create(final int start, final int end, final @NotNull @Nls String message, final @NotNull HighlightSeverity highlightSeverity,
                final @Nullable TextAttributes forcedTextAttributes, final @Nullable List<Annotation.QuickFixInfo> quickFixes);
  }

  public QlAnnotationVisitor(@NotNull QlProblemDescriptorCreator creator, @NotNull Predicate<? super TextRange> isEditable) {
    myCreator = creator;
    this.isEditable = isEditable;
  }

  /**
   * Only call site of the creator in this class, so every report has ERROR severity and first
   * passes through the editable predicate.
   */
  protected final void addError(final @NotNull TextRange range, final @NotNull @Nls String errorMessage) {
    if (isEditable.test(range)) {
      myCreator.create(range.getStartOffset(), range.getEndOffset(), errorMessage, HighlightSeverity.ERROR, null, null);
    }
  }

  /**
   * Runs the message through MessageFormat with args, then reports it over the element's whole
   * text range.
   */
  private void addError(final @NotNull PsiElement element, @Nls final String errorMessage, final Object... args) {
    addError(element.getTextRange(), MessageFormat.format(errorMessage, args));
  }

  /**
   * Returns false with no report when the expression or its type is null. Returns true as soon as
   * any expected type matches under the lenient rules below. Otherwise it reports one mismatch
   * naming every expected type and returns false. Example: expecting NUMBER for an operand whose
   * type is a QlNumericType matches at the second rule.
   */
  private boolean checkType(@Nullable final QlExpression expression, final QlType... types) {
    if (expression == null) {
      return false;
    }
    final QlType t = expression.getType();
    if (t == null) {
      return false;
    }

    // Rules are tried for each expected type in turn, and most of them accept in both directions,
    // expected against actual and actual against expected.
    for (QlType type : types) {
      if (type.equals(t)) {
        return true;
      }
      // NUMBER matches any numeric type, in either direction.
      if (type == QlType.NUMBER && t instanceof QlNumericType) {
        return true;
      }
      if (t == QlType.NUMBER && type instanceof QlNumericType) {
        return true;
      }
      // A class-typed expectation accepts a STRING when the class is an enum. When the actual type
      // is also a class type, it is accepted if the expected class is java.lang.Class, or if both
      // name the same enum class.
      if (type instanceof QlClassType) {
        final PsiClass typeTargetClass = ((QlClassType)type).getTargetClass();
        if (t == QlType.STRING && typeTargetClass.isEnum()) {
          return true;
        }
        if (t instanceof QlClassType) {
          final PsiClass tTargetClass = ((QlClassType)t).getTargetClass();
          if ("java.lang.Class".equals(typeTargetClass.getQualifiedName())) {
            return true;
          }
          if (tTargetClass.equals(typeTargetClass) && tTargetClass.isEnum()) {
            return true;
          }
        }
      }
      // The generic ENTITY type matches any class type, in either direction.
      if (t instanceof QlClassType && type == QlType.ENTITY || t == QlType.ENTITY && type instanceof QlClassType) {
        return true;
      }

      // Unwraps nested collection expressions so that the two checks below see the underlying
      // query or reference.
      QlExpression expr = expression;
      while (expr instanceof QlCollectionExpression) {
        expr = ((QlCollectionExpression)expr).getExpression();
      }

      // special case for implicit element access - we should convert collection expression to its member type
      if (expr instanceof QlQueryExpression && t instanceof QlIndexedCollectionType &&
          type.equals(((QlIndexedCollectionType)t).getComponentType())) {
        return true;
      }
      // special case for implicit element access - we should convert collection expression to its member type
      if (expr instanceof QlReferenceExpression && t instanceof QlIndexedCollectionType &&
          type.equals(((QlIndexedCollectionType)t).getComponentType())) {
        return true;
      }
      // NUMBER and DATETIME are accepted for each other, and NUMBER is accepted where a type named
      // java.time.Duration is expected.
      if (type == QlType.NUMBER && t == QlType.DATETIME || t == QlType.NUMBER && type == QlType.DATETIME) {
        return true;
      }
      if (t == QlType.NUMBER && type.getName().equals("java.time.Duration")) {
        return true;
      }
    }

    // Reached only after every candidate failed. The expected type names are joined with commas;
    // for concat, for example, all four names are listed.
    addError(expression.getTextRange(), JpaQlBundle.message("type.mismatch.0.type.expected",
                                                            StringUtil.join(types, type -> type.getName(), ",")));
    return false;
  }

  /**
   * Returns false without a report on null. Passes when the type is unknown, is a collection type,
   * or the expression is a reference to a join alias. Otherwise it reports a collection-expected
   * mismatch and returns false.
   */
  private boolean checkCollectionType(@Nullable final QlExpression expression) {
    if (expression == null) {
      return false;
    }
    final QlType t = expression.getType();
    if (t != null && !(t instanceof QlCollectionType) && !isReferenceToAliasDefinition(expression)) {
      addError(expression.getTextRange(), JpaQlBundle.message("type.mismatch.0.type.expected", QlType.COLLECTION.getName()));
      return false;
    }
    return true;
  }

  /**
   * True only for a reference that resolves to an alias which is the join argument of its nearest
   * enclosing join expression, such as the alias declared by a join over a collection path.
   */
  private static boolean isReferenceToAliasDefinition(@NotNull final QlExpression expression) {
    if (expression instanceof QlReferenceExpression) {
      final Object resolve = ((QlReferenceExpression)expression).resolve();
      if (resolve instanceof QlAliasDefinition aliasDefinition) {
        final QlJoinExpression joinExpression = PsiTreeUtil.getParentOfType(aliasDefinition, QlJoinExpression.class);
        return joinExpression != null && aliasDefinition.equals(joinExpression.getJoinArgument());
      }
    }
    return false;
  }

  /**
   * Decides whether an enum-typed lType may be compared with rType. An attribute mapped as string
   * accepts STRING; any other enum operand accepts NUMBER. Only a reference that resolves to a
   * QlAttribute can be string-mapped. A non-enum lType returns false.
   */
  private static boolean checkEnumType(final QlExpression lOperand, final QlType lType, final QlType rType) {
    if (lType instanceof QlClassType && ((QlClassType)lType).getTargetClass().isEnum()) {
      final Object o = lOperand instanceof QlReferenceExpression ? ((QlReferenceExpression)lOperand).resolve() : null;
      final boolean enumAsString = o instanceof QlAttribute && ((QlAttribute)o).isEnumAsString();
      return enumAsString && rType == QlType.STRING || !enumAsString && rType == QlType.NUMBER;
    }
    return false;
  }

  @Override
  public void visitBetweenExpression(@NotNull final QlBetweenExpression o) {
    final QlExpression upper = o.getUpperBound();
    if (upper == null) {
      return;
    }
    final QlExpression operand = o.getOperand();
    final QlType type = operand.getType();
    if (type == null) {
      return;
    }

    if (type != QlType.NUMBER && type != QlType.DATETIME && type != QlType.STRING) {
      addError(operand, JpaQlBundle.message("type.mismatch.number.date.or.string.expected"));
      return;
    }

    checkType(o.getLowerBound(), type);
    checkType(upper, type);
  }

  @Override
  public void visitObjectSelectExpression(@NotNull QlObjectSelectExpression o) {
    // IMP: fixme check that reference is identification variable
    final QlReferenceExpression expression = o.getReferenceExpression();
    if (expression != null && expression.getQualifier() != null) {
      addError(expression, JpaQlBundle.message("identification.variable.expected"));
    }
  }

  @Override
  public void visitKeyValueExpression(@NotNull final QlKeyValueExpression o) {
    final QlReferenceExpression mapExpression = o.getReferenceExpression();

    final QlType mapType = mapExpression.getType();
    if (mapType == null) {
      return;
    }

    if (!(mapType instanceof QlIndexedCollectionType) && !isMapClassType(mapType)) {
      addError(mapExpression, JpaQlBundle.message("type.mismatch.map.type.expected"));
    }

    final IElementType firstElementType = getFirstElementType(o);
    if (firstElementType == QlTypes.QL_ENTRY && !(o.getParent() instanceof QlSelectClause)) {
      addError(o, JpaQlBundle.message("entry.reference.is.allowed.only.in.select.clause"));
    }
  }

  private static boolean isMapClassType(final QlType mapType) {
    return mapType instanceof QlClassType && InheritanceUtil.isInheritor(((QlClassType)mapType).getTargetClass(), CommonClassNames.JAVA_UTIL_MAP);
  }

  @Override
  public void visitDerivedCollectionMemberDeclaration(@NotNull final QlDerivedCollectionMemberDeclaration o) {
    final QlReferenceExpression referenceExpression = o.getReferenceExpression();
    if (referenceExpression == null) {
      return;
    }

    final Object target = referenceExpression.resolve();

    if (!QlAttribute.isRelationshipEnd(target)) {
      addError(referenceExpression, JpaQlBundle.message("relationship.expected"));
    }
  }

  @Override
  public void visitLikeExpression(@NotNull final QlLikeExpression o) {
    final List<QlExpression> list = o.getExpressionList();
    if (list.size() >= 2) {
      checkType(list.get(0), QlType.STRING);
      if (!checkType(list.get(1), QlType.STRING)) return;
      if (list.size() == 3) {
        checkConstantOrParameterExpression(list.get(2), QlType.STRING);
      }
    }
  }

  @Override
  public void visitNumericFunctionExpression(@NotNull final QlNumericFunctionExpression o) {
    final IElementType type = getFirstElementType(o);
    final List<QlExpression> list = o.getExpressionList();
    if (type == QlTypes.QL_ABS || type == QlTypes.QL_SQRT) {
      if (list.size() == 1) {
        checkType(list.get(0), QlType.NUMBER);
      }
    } else if (type == QlTypes.QL_MOD) {
      if (list.size() == 2) {
        checkType(list.get(0), QlType.NUMBER);
        checkType(list.get(1), QlType.NUMBER);
      }
    } else if (type == QlTypes.QL_LENGTH) {
      if (list.size() == 1) {
        checkType(list.get(0), QlType.STRING);
      }
    } else if (type == QlTypes.QL_LOCATE) {
      if (list.size() >= 2) {
        checkType(list.get(0), QlType.STRING);
        checkType(list.get(1), QlType.STRING);
        final QlExpression third = list.size() == 3 ? list.get(2) : null;
        checkType(third, QlType.NUMBER);
      }
    } else if (list.size() == 1 && ArrayUtil.contains(type, COLLECTION_FUNCTION_TYPES)) {
      checkCollectionType(list.get(0));
    }
  }

  @Override
  public void visitAggregateExpression(@NotNull final QlAggregateExpression o) {
    final QlExpression expression = o.getExpression();

    final IElementType type = getFirstElementType(o);
    if (type == QlTypes.QL_SUM && expression != null && !expression.getText().equals("*")) {
      checkType(expression, QlType.NUMBER);
    }
  }

  /**
   * Token type of the node's first child, which for the function nodes here is the function
   * keyword.
   */
  private static IElementType getFirstElementType(final QlExpression o) {
    return QlCompositeElementImpl.getFirstElementType(o);
  }

  @Override
  public void visitConstructorExpression(@NotNull QlConstructorExpression constructorCall) {
    List<PsiType> parameterTypes = constructorCall.getParameterTypes();
    for (PsiType type : parameterTypes) {
      if (type == null) return;
    }
    QlReferenceExpression refExpression = constructorCall.getReferenceExpression();
    if (refExpression != null && refExpression.resolve() instanceof PsiMethod) return;

    PsiMethod psiMethod = constructorCall.resolveConstructor();
    if (psiMethod == null && refExpression != null) {
      PsiReference reference = refExpression.getReference();
      // The reference range is relative to its element; adding the element's start offset makes it
      // absolute, and its end becomes the start of the error range.
      TextRange range = new TextRange(reference.getRangeInElement().getEndOffset() + reference.getElement().getTextRange().getStartOffset(),
                                      constructorCall.getTextRange().getEndOffset());
      String name = refExpression.getText() + buildArgTypesList(parameterTypes);
      addError(range, JavaErrorBundle.message("cannot.resolve.constructor", name));
    }
  }

  @SuppressWarnings({"HardCodedStringLiteral"})
  private static String buildArgTypesList(List<PsiType> list) {
    StringBuilder builder = new StringBuilder();
    builder.append("(");
    for (int i = 0; i < list.size(); i++) {
      if (i > 0) builder.append(", ");
      final PsiType argType = list.get(i);
      builder.append(JavaHighlightUtil.formatType(argType));
    }
    builder.append(")");
    return builder.toString();
  }

  @Override
  public void visitOrderByClause(@NotNull final QlOrderByClause o) {
    for (final PsiElement element : o.getChildren()) {
      if (element instanceof QlReferenceExpression) {
        checkOrderByItem((QlReferenceExpression)element);
      }
    }
  }

  /**
   * Has two modes. With a scope model only the resolved target is judged, and an empty model skips
   * the check. Otherwise the qualifier chain is walked to its root first; for a path of three
   * segments, lastReference ends at the first segment.
   */
  public void checkOrderByItem(@NotNull final QlReferenceExpression expression) {
    final QlFile file = (QlFile)expression.getContainingFile();
    final QlModel model = file.getQlModel();
    if (model instanceof ScopeQlModel scopeModel) {
      if (!scopeModel.isEmptyModel() && !isOrderableScopeTarget(expression.resolve())) {
        addError(expression, JpaQlBundle.message("orderable.attribute.expected"));
      }
      return;
    }

    QlExpression qualifier = expression.getQualifier();
    QlReferenceExpression lastReference = null;
    // Each step moves one qualifier to the left until a non-reference or null qualifier ends the
    // walk; an unqualified expression leaves lastReference null.
    while (qualifier instanceof QlReferenceExpression) {
      lastReference = (QlReferenceExpression)qualifier;
      qualifier = lastReference.getQualifier();
    }
    final Object pathStart = lastReference == null ? null : lastReference.resolve(); // such as alias or entity

    // The root of the path must be an alias or a relationship end. A root that is an embeddable
    // attribute is accepted with no further checks, and any other resolved root is reported.
    if (pathStart != null && !(pathStart instanceof QlAliasDefinition) && !QlAttribute.isRelationshipEnd(pathStart)) {
      if (pathStart instanceof QlAttribute && ((QlAttribute)pathStart).isEmbeddable()) {
        return;
      }
      addError(expression, JpaQlBundle.message("orderable.attribute.expected"));
      return;
    }

    final Object resolve = expression.resolve();

    // When the name refers to a select alias, the aliased expression decides first: orderable
    // types, string functions and coalesce are accepted right away.
    QlExpression aliasedExpression = resolve instanceof QlAliasDefinition ? QlPsiImplUtil.getAliasedExpression((QlAliasDefinition)resolve) : null;
    if (isOrderableExpression(aliasedExpression)) return;
    if (aliasedExpression instanceof QlStringFunctionExpression || aliasedExpression instanceof QlCoalesceExpression) return;

    // The object judged is the resolve target of an aliased reference, the aggregate itself for an
    // aliased aggregate, or otherwise the name's own resolve result.
    Object target = aliasedExpression instanceof QlReferenceExpression
                    ? ((QlReferenceExpression)aliasedExpression).resolve()
                    : aliasedExpression instanceof QlAggregateExpression ? aliasedExpression : resolve;
    // Elements and fields are judged by their PSI type. A null target and aggregates pass, and any
    // other resolved object is reported.
    if (target instanceof QlElement) {
      PsiType psiType = ((QlElement)target).getPsiType();
      if (isOrderablePsiType(psiType)) return;
      addError(expression, JpaQlBundle.message("orderable.attribute.expected"));
    }
    else if (target instanceof PsiField) {
      if (isOrderablePsiType(((PsiField)target).getType())) return;
      addError(expression, JpaQlBundle.message("orderable.attribute.expected"));
    }
    else if (target != null && !(target instanceof QlAggregateExpression)) {
      addError(expression, JpaQlBundle.message("orderable.attribute.expected"));
    }
  }

  /**
   * Acceptance rules for scope models. Any attribute passes, aliases are judged by their
   * expression, and elements and fields by their PSI type. Aggregates pass, and anything else,
   * including null, fails.
   */
  private static boolean isOrderableScopeTarget(@Nullable Object target) {
    if (target instanceof QlAttribute) {
      return true;
    }
    if (target instanceof QlAliasDefinition) {
      return isOrderableExpression(QlPsiImplUtil.getAliasedExpression((QlAliasDefinition)target));
    }
    if (target instanceof QlElement) {
      return isOrderablePsiType(((QlElement)target).getPsiType());
    }
    if (target instanceof PsiField) {
      return isOrderablePsiType(((PsiField)target).getType());
    }
    return target instanceof QlAggregateExpression;
  }

  /**
   * Prefers the PSI type when one is known. Otherwise it accepts the string, number, datetime and
   * boolean categories and numeric types; null and unknown types give false.
   */
  private static boolean isOrderableExpression(@Nullable QlExpression expression) {
    if (expression == null) {
      return false;
    }
    PsiType psiType = QlExpressionBaseImpl.getPsiType(expression);
    if (psiType != null) {
      return isOrderablePsiType(psiType);
    }
    QlType type = expression.getType();
    return type == QlType.STRING ||
           type == QlType.NUMBER ||
           type == QlType.DATETIME ||
           type == QlType.BOOLEAN ||
           type instanceof QlNumericType;
  }

  /**
   * Orderable means a primitive or a type inheriting java.lang.Comparable; null gives false.
   */
  private static boolean isOrderablePsiType(@Nullable PsiType psiType) {
    return psiType != null &&
           (InheritanceUtil.isInheritor(psiType, CommonClassNames.JAVA_LANG_COMPARABLE) || psiType instanceof PsiPrimitiveType);
  }

  @Override
  public void visitArrayItemExpression(@NotNull final QlArrayItemExpression o) {
    if (o.getType() == null) {
      return;
    }
    final QlExpression right = o.getRight();
    if (right != null) {
      final QlExpression left = o.getLeft(); // IMP: collection expression
      final QlIndexedCollectionType type = left.getType() instanceof QlCollectionType ? (QlIndexedCollectionType)left.getType() : null;
      if (type != null) {
        checkType(right, type.getIndexType());
      }
    }
  }

  @Override
  public void visitInputParameter(@NotNull final QlInputParameter o) {
    final PsiElement number = o.getNumber();
    boolean positional = number != null;
    if (positional) {
      final String name = number.getText();
      if (StringUtil.isNotEmpty(name)) {
        try {
          final int i = Integer.parseInt(name);

          if (i <= 0) {
            addError(o, JpaQlBundle.message("query.parameters.are.numerated.starting.with.1"));
          } else {
            final int count = ((QlFile)o.getContainingFile()).getQlModel().getParametersCount();
            if (count >= 0 && i > count) {
              addError(o, count == 0 ? JpaQlBundle.message("query.has.no.parameters") :
                          count == 1 ? JpaQlBundle.message("query.has.only.one.parameter") : JpaQlBundle.message("there.are.only.count.query.parameters", count));
            }
          }
        } catch (NumberFormatException e) {
          addError(o, JpaQlBundle.message("number.expected"));
        }
      }
    }
  }

  @Override
  public void visitWhenClause(@NotNull final QlWhenClause o) {
    final PsiElement caseExpression = o.getParent();
    if (caseExpression instanceof QlCaseExpression) {
      final QlExpression expression = ((QlCaseExpression)caseExpression).getExpression();
      final QlType type = expression == null ? QlType.BOOLEAN : expression.getType();
      if (type != null) {
        checkType(o.getExpression(), type);
      }
    }
  }

  @Override
  public void visitStatement(@NotNull final QlStatement o) {
    o.accept(new QlRecursiveVisitor() {
      @Override
      public void visitSelectStatement(@NotNull QlSelectStatement o) {
        checkDuplicateDeclarations(o);

        super.visitSelectStatement(o);
      }
    });
  }

  /**
   * Collects alias names of one select statement in a map keyed by identifier text, so matching is
   * exact and case-sensitive. Query expressions whose parent is not this statement are not
   * entered, so their aliases do not join this map.
   */
  private void checkDuplicateDeclarations(@NotNull final QlSelectStatement selectStatement) {
    final Map<String, PsiElement> name2declaration = new HashMap<>();

    selectStatement.accept(new QlRecursiveVisitor() {

      public void visitAliasDefinition(@NotNull QlAliasDefinition o) {
        processDeclaration(name2declaration, o.getIdentifier(), o.getIdentifier().getText());
      }

      @Override
      public void visitQueryExpression(@NotNull QlQueryExpression o) {
        if (o.getParent() == selectStatement) {
          super.visitQueryExpression(o);
        }
      }
    });
  }

  /**
   * On a repeat, both the first declaration and the current one are reported, and the map keeps
   * the first. Three aliases with the same name therefore report the first one twice and each
   * later one once.
   */
  private void processDeclaration(@NotNull final Map<String, PsiElement> name2declaration,
                                  @NotNull final PsiElement declaration,
                                  final String name) {
    if (name2declaration.containsKey(name)) {
      final PsiElement dcl = name2declaration.get(name);
      assert dcl != null;
      addError(dcl, JpaQlBundle.message("duplicate.identifier"));
      addError(declaration, JpaQlBundle.message("duplicate.identifier"));
      return;
    }

    name2declaration.put(name, declaration);
  }

  @Override
  public void visitWhereClause(@NotNull final QlWhereClause o) {
    // The WHERE condition must be boolean; an empty clause passes null, which checkType ignores.
    checkType(o.getExpression(), QlType.BOOLEAN);
  }

  @Override
  public void visitIsNullExpression(@NotNull final QlIsNullExpression o) {
    final QlExpression operand = o.getExpression();

    if (operand.getType() instanceof QlCollectionType) {
      addError(operand.getTextRange(), JpaQlBundle.message("type.mismatch.0.type.expected", "single-valued"));
    }
  }

  @Override
  public void visitMemberOfExpression(@NotNull final QlMemberOfExpression o) {
    final QlExpression right = o.getRight();

    final QlType rightType = right != null ? right.getType() : null;
    if (rightType instanceof QlIndexedCollectionType) {
      final QlType type = ((QlIndexedCollectionType)rightType).getComponentType();
      checkType(o.getLeft(), type);
    }
    if (rightType == QlType.NUMBER) {
      return;
    }
    checkCollectionType(right);
  }

  @Override
  public void visitInVariableExpression(@NotNull final QlInVariableExpression o) {
    final QlReferenceExpression referenceExpression = o.getReferenceExpression();
    if (referenceExpression == null) {
      return;
    }

    final Object target = referenceExpression.resolve();

    if (!QlAttribute.isRelationshipEnd(target) && !QlAttribute.isElementCollection(target)) {
      addError(referenceExpression, JpaQlBundle.message("relationship.expected"));
    }
  }

  @Override
  public void visitInExpression(@NotNull final QlInExpression o) {
    List<QlExpression> list = o.getExpressionList();
    if (list.size() > 1) {
      final QlExpression expression = list.get(0);
      final QlType t = expression.getType();

      if (t == null) {
        return;
      }

      for (int i = 1; i < list.size(); i++) {
        final QlExpression e = list.get(i);
        if (e instanceof QlCollectionExpression || e instanceof QlElementExpression || e instanceof QlIndicesExpression ||
            e instanceof QlRowConstructorExpression) {
          continue; // expressions with unknown type
        }
        checkType(e, t);
      }
    }
  }

  /**
   * Literals and parameters are type-checked directly. A reference must resolve to an alias and is
   * then type-checked. Any other expression passes only when its type equals the expected type or
   * is a collection of it, and is otherwise reported as not being a constant.
   */
  private void checkConstantOrParameterExpression(final QlExpression e, final @NotNull QlType type) {
    if (e instanceof QlNumericLiteral || e instanceof QlStringLiteral || e instanceof QlInputParameter) {
      checkType(e, type);
    } else if (e instanceof QlReferenceExpression) {
      final QlReferenceExpression referenceExpression = (QlReferenceExpression)e;
      final Object o = referenceExpression.resolve();
      if (!(o instanceof QlAliasDefinition)) {
        addError(e, JpaQlBundle.message("constant.expected", StringUtil.capitalize(type.getName())));
      } else {
        checkType(e, type);
      }
    } else {
      final QlType qlType = e.getType();
      if (type.equals(qlType)) return;
      if (qlType instanceof QlCollectionType &&
          type.equals(((QlCollectionType)qlType).getComponentType())) return;

      addError(e, JpaQlBundle.message("constant.expected", StringUtil.capitalize(type.getName())));
    }
  }

  @Override
  public void visitNotExpression(@NotNull final QlNotExpression o) {
    checkType(o.getExpression(), QlType.BOOLEAN);
  }

  @Override
  public void visitIsEmptyExpression(@NotNull final QlIsEmptyExpression o) {
    checkCollectionType(o.getExpression());
  }

  @Override
  public void visitConcatFunctionExpression(@NotNull final QlConcatFunctionExpression o) {
    // HQL files are skipped. In JPQL each of exactly two arguments may be a string, number,
    // boolean or datetime.
    if (isHibernate(o)) return;
    final List<QlExpression> list = o.getExpressionList();
    if (list.size() == 2) {
      checkType(list.get(0), QlType.STRING, QlType.NUMBER, QlType.BOOLEAN, QlType.DATETIME);
      checkType(list.get(1), QlType.STRING, QlType.NUMBER, QlType.BOOLEAN, QlType.DATETIME);
    }
  }

  @Override
  public void visitUnaryArithmeticExpression(@NotNull final QlUnaryArithmeticExpression o) {
    checkType(o.getExpression(), QlType.NUMBER);
  }

  @Override
  public void visitPlusMinusExpression(@NotNull QlPlusMinusExpression o) {
    IElementType operator = o.getOperator();

    if (operator == QlTypes.QL_OP_CONCAT) {
      if (isHibernate(o)) return;
      checkBinaryExpression(o, QlType.STRING);
    }
    else {
      if (operator == QlTypes.QL_OP_PLUS || operator == QlTypes.QL_OP_MINUS) {
        checkBinaryExpression(o, QlType.NUMBER);
      }
    }
  }

  /**
   * A missing right operand means the expression is incomplete. Otherwise both sides are checked
   * one after the other, so both can be reported.
   */
  private void checkBinaryExpression(final QlBinaryExpression o, final QlType type) {
    final QlExpression right = o.getRight();
    if (right == null) {
      return;
    }

    checkType(o.getLeft(), type);
    checkType(right, type);
  }

  @Override
  public void visitMulDivExpression(@NotNull final QlMulDivExpression o) {
    checkBinaryExpression(o, QlType.NUMBER);
  }

  @Override
  public void visitAndExpression(@NotNull final QlAndExpression o) {
    checkBinaryExpression(o, QlType.BOOLEAN);
  }

  @Override
  public void visitOrExpression(@NotNull final QlOrExpression o) {
    checkBinaryExpression(o, QlType.BOOLEAN);
  }

  @Override
  public void visitComparisonExpression(@NotNull final QlComparisonExpression o) {
    final QlExpression rOperand = o.getRight();
    if (rOperand != null) {
      final QlExpression lOperand = o.getLeft();
      final QlType lType = lOperand.getType();
      final QlType rType = rOperand.getType();
      if (lType == null || rType == null) {
        return;
      }

      // special case for String/DateTime comparison
      if (lType == QlType.DATETIME && rType == QlType.STRING || lType == QlType.STRING && rType == QlType.DATETIME) {
        return;
      }

      if (lType instanceof QlClassType && rType instanceof QlClassType) {
        return;
      }
      if (lType instanceof QlClassType && rType == QlType.ENTITY || lType == QlType.ENTITY && rType instanceof QlClassType) {
        return;
      }
      // special case for String/Enum comparison
      if (checkEnumType(lOperand, lType, rType) || checkEnumType(rOperand, rType, lType)) {
        return;
      }

      if (lType instanceof QlClassType && rType == QlType.STRING || lType == QlType.STRING && rType instanceof QlClassType) {
        return;
      }
      if (lType != rType) {
        checkType(rOperand, lType);
      }
    }
  }

  @Override
  public void visitReferenceExpression(@NotNull final QlReferenceExpression o) {
    if (!shouldCheckResolve(o)) {
      return;
    }

    final Object result = o.resolve();
    if (result == null) {
      addError(getReferenceRange(o.getReference()), JpaQlBundle.message("can.t.resolve.symbol.0", o.getIdentifier().getText()));
    }
    else if (result instanceof PsiClass) {
      final PsiElement parent = o.getParent();
      if ((parent instanceof QlAliasDefinition || parent instanceof QlFromClause) && !isHibernate(o) && !isEntity((PsiClass)result)) {
        addError(getReferenceRange(o.getReference()), JpaQlBundle.message("class.0.is.not.an.entity", o.getIdentifier().getText()));
      }
    }
  }

  private static boolean isEntity(final @NotNull PsiClass result) {
    // A class counts as an entity when any of its persistence roles is ENTITY.
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(result)) {
      if (role.getType() == PersistenceClassRoleEnum.ENTITY) {
        return true;
      }
    }
    return false;
  }

  private static boolean isHibernate(final PsiElement o) {
    final Language language = o.getContainingFile().getLanguage();
    // True for HQL itself and for any language whose base language is HQL.
    return language == JpqlLanguage.HQL || language.getBaseLanguage() == JpqlLanguage.HQL;
  }

  private static TextRange getReferenceRange(final PsiReference reference) {
    // Converts the reference's range, which is relative to its element, into file offsets.
    return reference.getRangeInElement().shiftRight(reference.getElement().getTextRange().getStartOffset());
  }

  private static boolean shouldCheckResolve(final QlReferenceExpression o) {
    // Arguments of HQL column functions are never resolve-checked. Unqualified references and KEY
    // or VALUE qualifiers are always checked. A TREAT qualifier needs both its path and its
    // subtype to resolve. Any other qualifier must resolve, and it must not be an alias for a
    // reference that fails to resolve.
    if (QlPsiImplUtil.isHqlColumnFunctionArgumentReference(o)) {
      return false;
    }

    // We skip validation when qualifier already is not valid
    // Should not skip for key() or treat()
    final QlExpression qualifier = o.getQualifier();
    if (qualifier != null && !(qualifier instanceof QlKeyValueExpression)) {
      if (qualifier instanceof QlTreatExpression treatExpression) {
        return treatExpression.getReferenceExpression().resolve() != null && treatExpression.getSubtype().getReferenceExpression().resolve() != null;
      }

      final PsiReference qualifierReference = qualifier.getReference();
      final PsiElement qualifierResolve = qualifierReference == null ? null : qualifierReference.resolve();

      final boolean noNeedToCheck =
        qualifierResolve == null ||
        qualifierResolve instanceof QlAliasDefinition aliasDefinition && aliasDefinition.getExpression() instanceof QlReferenceExpression qlRef
        && qlRef.getReference().resolve() == null;
      return !noNeedToCheck;
    }
    return true;
  }
}
