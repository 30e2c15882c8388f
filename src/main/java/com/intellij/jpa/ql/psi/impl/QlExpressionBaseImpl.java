/*
 * Types query expressions. The base getType covers element types that have no class of their own.
 * Two static helpers bridge to Java: getPsiType finds the Java type that a name stands for, and
 * getQlType maps a Java type onto the query types, collections included. Subclasses override
 * getType, and the helpers also serve constructor matching.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.model.QlElement;
import com.intellij.jpa.ql.model.QlEntity;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.types.QlClassType;
import com.intellij.jpa.ql.types.QlCollectionType;
import com.intellij.jpa.ql.types.QlIndexedCollectionType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.persistence.util.JavaTypeInfo;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiTypesUtil;

import org.jetbrains.annotations.Nullable;

/** The base of the expressions, and the expressions that need no class of their own (literals, parentheses, EXISTS...). */
public class QlExpressionBaseImpl extends QlCompositeElementImpl implements QlExpression {
  public QlExpressionBaseImpl(IElementType type) {
    super(type);
  }

  @Override
  @Nullable
  public QlType getType() {
    IElementType type = getElementType();
    if (type == QlTypes.QL_EXISTS_EXPRESSION) return QlType.BOOLEAN;
    if (type == QlTypes.QL_DATETIME_FUNCTION_EXPRESSION) return QlType.DATETIME;
    // A literal whose first token is the NULL keyword has no type; every other literal handled
    // here is taken as boolean.
    if (type == QlTypes.QL_LITERAL) return getFirstElementType(this) == QlTypes.keyword("NULL") ? null : QlType.BOOLEAN;
    if (type == QlTypes.QL_PARENTHESIZED_EXPRESSION) {
      QlExpression inner = findChild(QlExpression.class);
      // Parentheses are transparent: (a) has a's type, and an empty pair gives null.
      return inner == null ? null : inner.getType();
    }
    return null;
  }

  @Nullable
  protected QlExpression getExpression() {
    return findChild(QlExpression.class);
  }

  /** The Java type of an expression that names an attribute, alias or constant; null for other expressions. */
  @Nullable
  public static PsiType getPsiType(@Nullable QlExpression expression) {
    // An alias definition is typed by its own expression child.
    if (expression instanceof QlAliasDefinition alias) return getPsiType(alias.getExpression());
    if (!(expression instanceof QlReferenceExpression reference)) return null;
    Object target = reference.resolve();
    if (target instanceof QlElement element) return element.getPsiType();
    // A name that resolves to an alias takes its aliased expression's type. An entity keeps its
    // type, while a type that PersistenceCommonUtil reports as a container is replaced by its
    // value type.
    if (target instanceof QlAliasDefinition alias) {
      QlExpression aliased = QlPsiImplUtil.getAliasedExpression(alias);
      QlElement element = aliased instanceof QlReferenceExpression ref ? QlReferenceImpl.resolveModelElement(ref) : null;
      if (element instanceof QlEntity) return element.getPsiType();
      // With no model element behind the aliased expression, the type comes from recursing on that
      // expression.
      PsiType type = element == null ? getPsiType(aliased) : element.getPsiType();
      JavaTypeInfo info = PersistenceCommonUtil.getTypeInfo(type);
      return info.containerType != null ? info.getValueType() : type;
    }
    if (target instanceof PsiField field) return field.getType();
    return null;
  }

  /** The query type of a Java type. */
  @Nullable
  public static QlType getQlType(@Nullable PsiType type) {
    // Of the primitives, boolean maps to BOOLEAN, char to STRING and void to no type; every
    // numeric primitive maps to NUMBER.
    if (type instanceof PsiPrimitiveType primitive) {
      return switch (primitive.getName()) {
        case "boolean" -> QlType.BOOLEAN;
        case "char" -> QlType.STRING;
        case "void" -> null;
        default -> QlType.NUMBER;
      };
    }
    // Arrays are indexed by number: int[] gives an index of NUMBER over NUMBER, and String[] an
    // index of NUMBER over STRING.
    if (type instanceof PsiArrayType array) return new QlIndexedCollectionType(QlType.NUMBER, getQlType(array.getComponentType()));
    PsiClass psiClass = PsiTypesUtil.getPsiClass(type);
    if (psiClass == null) return null;
    // String.valueOf turns an absent qualified name into "null", which equals none of the names
    // compared below.
    String name = String.valueOf(psiClass.getQualifiedName());
    if (name.equals("java.lang.String") || name.equals("java.lang.Character")) return QlType.STRING;
    if (name.equals("java.lang.Boolean")) return QlType.BOOLEAN;
    if (InheritanceUtil.isInheritor(psiClass, "java.lang.Number")) return QlType.NUMBER;
    // LocalDate is DATETIME, while Duration falls through to the container and class checks.
    if (InheritanceUtil.isInheritor(psiClass, "java.util.Date") || InheritanceUtil.isInheritor(psiClass, "java.util.Calendar") ||
        name.startsWith("java.time.") && !name.equals("java.time.Duration")) {
      return QlType.DATETIME;
    }
    // Containers come after the scalar checks: Map<String, Integer> becomes an index of STRING
    // over NUMBER, List<X> an index of NUMBER over X's type, and any other container a plain
    // collection.
    JavaTypeInfo info = PersistenceCommonUtil.getTypeInfo(type);
    if (info.containerType == JavaContainerType.MAP) return new QlIndexedCollectionType(getQlType(info.getKeyType()), getQlType(info.getValueType()));
    if (info.containerType == JavaContainerType.LIST) return new QlIndexedCollectionType(QlType.NUMBER, getQlType(info.getValueType()));
    if (info.containerType != null) return new QlCollectionType(getQlType(info.getValueType()));
    return new QlClassType(psiClass);
  }
}
