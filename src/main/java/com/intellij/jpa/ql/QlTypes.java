/*
 * Defines the token types and the composite element types of the query-language tree, all
 * registered under JpqlLanguage.JPQL. Punctuation and operators are fixed constants. Keywords come
 * from keyword(), which upper-cases the word and caches one type per word in the nested
 * QlElementType's map, so every spelling yields the same instance. Each composite type carries a
 * factory, and createElement() hands the type itself to that factory to build the PSI node.
 * Several types share one implementation class and differ only in the type they pass.
 */
package com.intellij.jpa.ql;

import com.intellij.jpa.ql.psi.impl.*;
import com.intellij.jpa.ql.psi.impl.QlPsiElements.*;
import com.intellij.psi.tree.IElementType;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/** The token and element types of the query languages. Keywords are tokens of their own, one type per word. */
public interface QlTypes {
  /**
   * Token types for identifiers, literals and punctuation, with the token's text as debug name.
   * Element types are compared by identity, so each must exist once, as these constants do.
   */
  IElementType QL_ID = new IElementType("ID", JpqlLanguage.JPQL);
  IElementType QL_NUMBER = new IElementType("NUMBER", JpqlLanguage.JPQL);
  IElementType QL_STRING = new IElementType("STRING", JpqlLanguage.JPQL);
  IElementType QL_DOT = new IElementType(".", JpqlLanguage.JPQL);
  IElementType QL_COMMA = new IElementType(",", JpqlLanguage.JPQL);
  IElementType QL_SEMICOLON = new IElementType(";", JpqlLanguage.JPQL);
  IElementType QL_LPAREN = new IElementType("(", JpqlLanguage.JPQL);
  IElementType QL_RPAREN = new IElementType(")", JpqlLanguage.JPQL);
  IElementType QL_LBRACKET = new IElementType("[", JpqlLanguage.JPQL);
  IElementType QL_RBRACKET = new IElementType("]", JpqlLanguage.JPQL);
  IElementType QL_COLON = new IElementType(":", JpqlLanguage.JPQL);
  IElementType QL_QUESTION = new IElementType("?", JpqlLanguage.JPQL);
  /**
   * Two-character operators such as <=, <> and || are single tokens with a type of their own, not
   * pairs of one-character tokens.
   */
  IElementType QL_OP_EQ = new IElementType("=", JpqlLanguage.JPQL);
  IElementType QL_OP_NE = new IElementType("<>", JpqlLanguage.JPQL);
  IElementType QL_OP_LT = new IElementType("<", JpqlLanguage.JPQL);
  IElementType QL_OP_LE = new IElementType("<=", JpqlLanguage.JPQL);
  IElementType QL_OP_GT = new IElementType(">", JpqlLanguage.JPQL);
  IElementType QL_OP_GE = new IElementType(">=", JpqlLanguage.JPQL);
  IElementType QL_OP_PLUS = new IElementType("+", JpqlLanguage.JPQL);
  IElementType QL_OP_MINUS = new IElementType("-", JpqlLanguage.JPQL);
  IElementType QL_OP_MUL = new IElementType("*", JpqlLanguage.JPQL);
  IElementType QL_OP_DIV = new IElementType("/", JpqlLanguage.JPQL);
  IElementType QL_OP_CONCAT = new IElementType("||", JpqlLanguage.JPQL);

  /**
   * The reserved words, all in upper case. Set.of rejects duplicates, so listing a word twice
   * makes the interface fail to initialize. keyword() does not consult this set and makes a type
   * for any word it is given.
   */
  Set<String> KEYWORDS = Set.of(
    "SELECT", "FROM", "WHERE", "AS", "DISTINCT", "AND", "OR", "NOT", "BETWEEN", "LIKE", "ESCAPE", "IN", "IS", "NULL", "EMPTY",
    "MEMBER", "OF", "EXISTS", "ALL", "ANY", "SOME", "ORDER", "GROUP", "BY", "HAVING", "ASC", "DESC", "NULLS", "FIRST", "LAST",
    "JOIN", "LEFT", "RIGHT", "INNER", "OUTER", "FULL", "FETCH", "WITH", "ON", "NEW", "OBJECT", "KEY", "VALUE", "ENTRY", "TREAT",
    "TYPE", "CASE", "WHEN", "THEN", "ELSE", "END", "COALESCE", "NULLIF", "CONCAT", "SUBSTRING", "TRIM", "LEADING", "TRAILING",
    "BOTH", "LOWER", "UPPER", "ABS", "SQRT", "MOD", "LENGTH", "LOCATE", "SIZE", "INDEX", "AVG", "MAX", "MIN", "SUM", "COUNT",
    "FUNCTION", "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "ELEMENTS", "INDICES", "MINELEMENT", "MAXELEMENT",
    "MININDEX", "MAXINDEX", "TRUE", "FALSE", "UPDATE", "SET", "DELETE", "INSERT", "INTO", "VALUES");

  /**
   * Keyword types the code names directly. Because each comes from keyword(), a later
   * keyword("key") or keyword("Key") returns this very instance. Words of KEYWORDS without a
   * constant here get their type on the first keyword() call for them.
   */
  IElementType QL_KEY = keyword("KEY");
  IElementType QL_VALUE = keyword("VALUE");
  IElementType QL_ENTRY = keyword("ENTRY");
  IElementType QL_SIZE = keyword("SIZE");
  IElementType QL_INDEX = keyword("INDEX");
  IElementType QL_MINELEMENT = keyword("MINELEMENT");
  IElementType QL_MAXELEMENT = keyword("MAXELEMENT");
  IElementType QL_MININDEX = keyword("MININDEX");
  IElementType QL_MAXINDEX = keyword("MAXINDEX");
  IElementType QL_ABS = keyword("ABS");
  IElementType QL_SQRT = keyword("SQRT");
  IElementType QL_MOD = keyword("MOD");
  IElementType QL_LENGTH = keyword("LENGTH");
  IElementType QL_LOCATE = keyword("LOCATE");
  IElementType QL_SUM = keyword("SUM");

  /**
   * Composite element types, each paired with the constructor of its PSI class; the debug name is
   * what toString() shows.
   */
  IElementType QL_SELECT_STATEMENT = new QlElementType("SELECT_STATEMENT", QlSelectStatementImpl::new);
  /**
   * The three data-changing statements share QlStatementImpl, so code that tells them apart must
   * check the node's element type, not its class.
   */
  IElementType QL_UPDATE_STATEMENT = new QlElementType("UPDATE_STATEMENT", QlStatementImpl::new);
  IElementType QL_DELETE_STATEMENT = new QlElementType("DELETE_STATEMENT", QlStatementImpl::new);
  IElementType QL_INSERT_STATEMENT = new QlElementType("INSERT_STATEMENT", QlStatementImpl::new);
  IElementType QL_QUERY_EXPRESSION = new QlElementType("QUERY_EXPRESSION", QlQueryExpressionImpl::new);
  IElementType QL_SELECT_CLAUSE = new QlElementType("SELECT_CLAUSE", QlSelectClauseImpl::new);
  IElementType QL_FROM_CLAUSE = new QlElementType("FROM_CLAUSE", QlFromClauseImpl::new);
  IElementType QL_WHERE_CLAUSE = new QlElementType("WHERE_CLAUSE", QlWhereClauseImpl::new);
  /**
   * Clauses without a PSI class of their own are built as a plain QlCompositeElementImpl and are
   * identified only by their element type.
   */
  IElementType QL_GROUP_BY_CLAUSE = new QlElementType("GROUP_BY_CLAUSE", QlCompositeElementImpl::new);
  IElementType QL_HAVING_CLAUSE = new QlElementType("HAVING_CLAUSE", QlCompositeElementImpl::new);
  IElementType QL_ORDER_BY_CLAUSE = new QlElementType("ORDER_BY_CLAUSE", QlOrderByClauseImpl::new);
  IElementType QL_SET_CLAUSE = new QlElementType("SET_CLAUSE", QlCompositeElementImpl::new);
  IElementType QL_JOIN_EXPRESSION = new QlElementType("JOIN_EXPRESSION", QlJoinExpressionImpl::new);
  IElementType QL_HQL_WITH_CLAUSE = new QlElementType("HQL_WITH_CLAUSE", QlHqlWithClauseImpl::new);
  IElementType QL_ON_CLAUSE = new QlElementType("ON_CLAUSE", QlCompositeElementImpl::new);
  IElementType QL_ALIAS_DEFINITION = new QlElementType("ALIAS_DEFINITION", QlAliasDefinitionImpl::new);
  IElementType QL_IDENTIFIER = new QlElementType("IDENTIFIER", QlIdentifierImpl::new);
  IElementType QL_REFERENCE_EXPRESSION = new QlElementType("REFERENCE_EXPRESSION", QlReferenceExpressionImpl::new);
  IElementType QL_IN_VARIABLE = new QlElementType("IN_VARIABLE", QlInVariableExpressionImpl::new);
  IElementType QL_DERIVED_COLLECTION_MEMBER = new QlElementType("DERIVED_COLLECTION_MEMBER", QlDerivedCollectionMemberDeclarationImpl::new);
  IElementType QL_OR_EXPRESSION = new QlElementType("OR_EXPRESSION", QlOrExpressionImpl::new);
  IElementType QL_AND_EXPRESSION = new QlElementType("AND_EXPRESSION", QlAndExpressionImpl::new);
  IElementType QL_NOT_EXPRESSION = new QlElementType("NOT_EXPRESSION", QlNotExpressionImpl::new);
  IElementType QL_COMPARISON_EXPRESSION = new QlElementType("COMPARISON_EXPRESSION", QlComparisonExpressionImpl::new);
  IElementType QL_BETWEEN_EXPRESSION = new QlElementType("BETWEEN_EXPRESSION", QlBetweenExpressionImpl::new);
  IElementType QL_LIKE_EXPRESSION = new QlElementType("LIKE_EXPRESSION", QlLikeExpressionImpl::new);
  IElementType QL_IN_EXPRESSION = new QlElementType("IN_EXPRESSION", QlInExpressionImpl::new);
  IElementType QL_IS_NULL_EXPRESSION = new QlElementType("IS_NULL_EXPRESSION", QlIsNullExpressionImpl::new);
  IElementType QL_IS_EMPTY_EXPRESSION = new QlElementType("IS_EMPTY_EXPRESSION", QlIsEmptyExpressionImpl::new);
  IElementType QL_MEMBER_OF_EXPRESSION = new QlElementType("MEMBER_OF_EXPRESSION", QlMemberOfExpressionImpl::new);
  /**
   * EXISTS, LITERAL, PARENTHESIZED, DATETIME_FUNCTION, FUNCTION_CALL and TYPE all build a
   * QlExpressionBaseImpl and differ only by element type.
   */
  IElementType QL_EXISTS_EXPRESSION = new QlElementType("EXISTS_EXPRESSION", QlExpressionBaseImpl::new);
  IElementType QL_COLLECTION_EXPRESSION = new QlElementType("COLLECTION_EXPRESSION", QlCollectionExpressionImpl::new);
  IElementType QL_PLUS_MINUS_EXPRESSION = new QlElementType("PLUS_MINUS_EXPRESSION", QlPlusMinusExpressionImpl::new);
  IElementType QL_MUL_DIV_EXPRESSION = new QlElementType("MUL_DIV_EXPRESSION", QlMulDivExpressionImpl::new);
  IElementType QL_UNARY_ARITHMETIC_EXPRESSION = new QlElementType("UNARY_ARITHMETIC_EXPRESSION", QlUnaryArithmeticExpressionImpl::new);
  IElementType QL_ARRAY_ITEM_EXPRESSION = new QlElementType("ARRAY_ITEM_EXPRESSION", QlArrayItemExpressionImpl::new);
  IElementType QL_NUMERIC_LITERAL = new QlElementType("NUMERIC_LITERAL", QlNumericLiteralImpl::new);
  IElementType QL_STRING_LITERAL = new QlElementType("STRING_LITERAL", QlStringLiteralImpl::new);
  IElementType QL_LITERAL = new QlElementType("LITERAL", QlExpressionBaseImpl::new);
  IElementType QL_INPUT_PARAMETER = new QlElementType("INPUT_PARAMETER", QlInputParameterImpl::new);
  IElementType QL_PARENTHESIZED_EXPRESSION = new QlElementType("PARENTHESIZED_EXPRESSION", QlExpressionBaseImpl::new);
  IElementType QL_ROW_CONSTRUCTOR_EXPRESSION = new QlElementType("ROW_CONSTRUCTOR_EXPRESSION", QlRowConstructorExpressionImpl::new);
  IElementType QL_CASE_EXPRESSION = new QlElementType("CASE_EXPRESSION", QlCaseExpressionImpl::new);
  IElementType QL_WHEN_CLAUSE = new QlElementType("WHEN_CLAUSE", QlWhenClauseImpl::new);
  IElementType QL_COALESCE_EXPRESSION = new QlElementType("COALESCE_EXPRESSION", QlCoalesceExpressionImpl::new);
  IElementType QL_CONCAT_FUNCTION_EXPRESSION = new QlElementType("CONCAT_FUNCTION_EXPRESSION", QlConcatFunctionExpressionImpl::new);
  IElementType QL_STRING_FUNCTION_EXPRESSION = new QlElementType("STRING_FUNCTION_EXPRESSION", QlStringFunctionExpressionImpl::new);
  IElementType QL_NUMERIC_FUNCTION_EXPRESSION = new QlElementType("NUMERIC_FUNCTION_EXPRESSION", QlNumericFunctionExpressionImpl::new);
  IElementType QL_AGGREGATE_EXPRESSION = new QlElementType("AGGREGATE_EXPRESSION", QlAggregateExpressionImpl::new);
  IElementType QL_DATETIME_FUNCTION_EXPRESSION = new QlElementType("DATETIME_FUNCTION_EXPRESSION", QlExpressionBaseImpl::new);
  IElementType QL_FUNCTION_CALL_EXPRESSION = new QlElementType("FUNCTION_CALL_EXPRESSION", QlExpressionBaseImpl::new);
  IElementType QL_TYPE_EXPRESSION = new QlElementType("TYPE_EXPRESSION", QlExpressionBaseImpl::new);
  IElementType QL_KEY_VALUE_EXPRESSION = new QlElementType("KEY_VALUE_EXPRESSION", QlKeyValueExpressionImpl::new);
  IElementType QL_TREAT_EXPRESSION = new QlElementType("TREAT_EXPRESSION", QlTreatExpressionImpl::new);
  IElementType QL_TREAT_SUBTYPE = new QlElementType("TREAT_SUBTYPE", QlSubtypeImpl::new);
  IElementType QL_ELEMENT_EXPRESSION = new QlElementType("ELEMENT_EXPRESSION", QlElementExpressionImpl::new);
  IElementType QL_INDICES_EXPRESSION = new QlElementType("INDICES_EXPRESSION", QlIndicesExpressionImpl::new);
  IElementType QL_OBJECT_SELECT_EXPRESSION = new QlElementType("OBJECT_SELECT_EXPRESSION", QlObjectSelectExpressionImpl::new);
  IElementType QL_CONSTRUCTOR_EXPRESSION = new QlElementType("CONSTRUCTOR_EXPRESSION", QlConstructorExpressionImpl::new);

  /** The token type of a keyword, the same for every spelling of the word. */
  static IElementType keyword(String word) {
    // Upper-casing with Locale.ROOT keeps the key independent of the default locale: under a
    // Turkish locale a plain toUpperCase() turns "index" into "İNDEX" and misses INDEX.
    // computeIfAbsent is atomic on a ConcurrentHashMap, so threads asking for the same word at
    // once still share one type.
    return QlElementType.KEYWORD_TYPES.computeIfAbsent(word.toUpperCase(Locale.ROOT), w -> new IElementType(w, JpqlLanguage.JPQL));
  }

  /** A composite element type with the class of its PSI. */
  final class QlElementType extends IElementType {
    /**
     * The keyword cache lives in this nested class so it is initialized when keyword() first reads
     * it. As an interface field declared after the keyword constants, it would still be null while
     * they are computed. Entries are never removed.
     */
    private static final Map<String, IElementType> KEYWORD_TYPES = new ConcurrentHashMap<>();
    /**
     * Builds the PSI node for this type. It receives the type, so a class shared by several types
     * still knows which one it is.
     */
    private final Function<IElementType, ? extends QlCompositeElementImpl> myFactory;

    /**
     * The constructor is package-private, so only code in com.intellij.jpa.ql can define new
     * composite types.
     */
    QlElementType(String debugName, Function<IElementType, ? extends QlCompositeElementImpl> factory) {
      super(debugName, JpqlLanguage.JPQL);
      myFactory = factory;
    }

    /**
     * With the constructor references used above, each call builds a new node bound to this type.
     */
    public QlCompositeElementImpl createElement() {
      return myFactory.apply(this);
    }
  }
}
