/*
 * Turns QlLexer tokens into a syntax tree in two passes: recursive-descent methods record finished
 * nodes in a flat list, then build creates PSI elements from it under the file. Each method takes
 * a mark, a token index, before a construct and calls done with it afterwards; done adopts every
 * node recorded since the mark as children, which is how nesting and left-associative chains form.
 * Errors are zero-width nodes, and parsing carries on after them. parse runs the constructor,
 * parseFile and build in that order.
 */
package com.intellij.jpa.ql;

import com.intellij.psi.TokenType;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static com.intellij.jpa.ql.QlTypes.*;

/**
 * A recursive-descent parser of JPQL and HQL statements that builds the query PSI under a file. Each parsed construct is
 * closed over the tokens consumed since its start; a syntax error becomes an error element, so a broken statement still
 * gives a tree.
 */
public final class QlParser {
  /**
   * Keywords that atName refuses as names; any other keyword type may stand where a name is
   * expected.
   */
  private static final Set<String> RESERVED = Set.of(
    "SELECT", "FROM", "WHERE", "AS", "AND", "OR", "NOT", "JOIN", "LEFT", "RIGHT", "INNER", "OUTER", "FULL", "FETCH", "ON",
    "WITH", "SET", "HAVING", "IN", "IS", "LIKE", "BETWEEN", "MEMBER", "ESCAPE", "THEN", "WHEN", "ELSE", "END", "ASC", "DESC",
    "DISTINCT", "NULLS", "UPDATE", "DELETE", "INSERT", "INTO", "VALUES", "CASE", "NEW", "EXISTS", "ALL", "ANY", "SOME", "TRUE", "FALSE", "NULL", "OF", "BY");
  private static final Set<IElementType> COMPARISONS = Set.of(QL_OP_EQ, QL_OP_NE, QL_OP_LT, QL_OP_LE, QL_OP_GT, QL_OP_GE);

  private final List<QlLexer.Token> myTokens;
  /**
   * Finished nodes in source order; done folds the trailing ones starting at or after its mark
   * into the new node, like a stack.
   */
  private final List<Node> myDone = new ArrayList<>();
  /**
   * Token types, copied so advanceName can rewrite a keyword read as a name to QL_ID; build emits
   * the rewritten types.
   */
  private final IElementType[] myTypes;
  private int myPos;
  /**
   * Index just past the last consumed token, so a node closed by done leaves out the whitespace
   * after it.
   */
  private int myLastEnd;

  private static final class Node {
    final IElementType type;
    final int start;
    final int end;
    final String error;
    final List<Node> children = new ArrayList<>();

    Node(IElementType type, int start, int end, String error) {
      this.type = type;
      this.start = start;
      this.end = end;
      this.error = error;
    }
  }

  private QlParser(CharSequence text) {
    myTokens = QlLexer.tokenize(text);
    myTypes = new IElementType[myTokens.size()];
    for (int i = 0; i < myTypes.length; i++) myTypes[i] = myTokens.get(i).type();
    skipWhitespace();
  }

  /** Parses the text into statements separated by semicolons and adds the tree to the file element. */
  public static void parse(CharSequence text, PsiElementBase file) {
    QlParser parser = new QlParser(text);
    parser.parseFile();
    parser.build(file, 0, parser.myTypes.length, parser.myDone);
  }

  // ---- tokens

  private void skipWhitespace() {
    while (myPos < myTypes.length && myTypes[myPos] == TokenType.WHITE_SPACE) myPos++;
  }

  private boolean eof() {
    return myPos >= myTypes.length;
  }

  /**
   * Returns the offset-th non-whitespace token type from myPos, 0 being the current one, or null
   * past the end; at NOT in x NOT LIKE y, type(1) is the LIKE keyword.
   */
  private IElementType type(int offset) {
    int i = myPos;
    for (int n = 0; i < myTypes.length; i++) {
      if (myTypes[i] == TokenType.WHITE_SPACE) continue;
      if (n++ == offset) return myTypes[i];
    }
    return null;
  }

  private boolean at(IElementType type) {
    return !eof() && myTypes[myPos] == type;
  }

  private boolean at(String keyword) {
    return at(keyword(keyword));
  }

  private boolean atAny(String... keywords) {
    for (String keyword : keywords) {
      if (at(keyword)) return true;
    }
    return false;
  }

  private void advance() {
    myPos++;
    myLastEnd = myPos;
    skipWhitespace();
  }

  private boolean consume(IElementType type) {
    if (!at(type)) return false;
    advance();
    return true;
  }

  private boolean consume(String keyword) {
    return consume(keyword(keyword));
  }

  /**
   * On a miss an empty error node is recorded at the current token and nothing is consumed, so the
   * caller keeps parsing.
   */
  private boolean expect(IElementType type, String what) {
    if (consume(type)) return true;
    error(what + " expected");
    return false;
  }

  private boolean expect(String keyword) {
    return expect(keyword(keyword), keyword);
  }

  /** A name at the current token: a name token, or a keyword that does not start or continue a clause here. */
  private boolean atName() {
    if (eof()) return false;
    IElementType type = myTypes[myPos];
    if (type == QL_ID) return true;
    if (!KEYWORDS.contains(type.toString()) || RESERVED.contains(type.toString())) return false;
    // ORDER or GROUP is a name unless BY follows: in FROM Item ORDER BY x no alias is taken for
    // Item, while in FROM Order o the Order token is the entity name.
    return !(at("ORDER") || at("GROUP")) || type(1) != keyword("BY");
  }

  /** Consumes the current token as a name, whatever keyword it spells. */
  private void advanceName() {
    // The rewrite makes build emit a QL_ID leaf and makes later lookahead see a name, not the
    // keyword.
    myTypes[myPos] = QL_ID;
    advance();
  }

  // ---- nodes

  private int mark() {
    return myPos;
  }

  private void done(int mark, IElementType type) {
    done(mark, type, null);
  }

  private void done(int mark, IElementType type, String error) {
    // The end is at least the mark, so a construct that consumed nothing gives an empty node. For
    // a + b, tokens a, space, +, space, b, the nodes a [0,1) and b [4,5) move in front-first and
    // become children of the node [0,5).
    Node node = new Node(type, mark, Math.max(mark, myLastEnd), error);
    while (!myDone.isEmpty() && myDone.get(myDone.size() - 1).start >= mark) node.children.add(0, myDone.remove(myDone.size() - 1));
    myDone.add(node);
  }

  private void error(String message) {
    // A zero-width error at the current token; it lands in whichever node is later closed with a
    // mark at or before this position.
    myDone.add(new Node(TokenType.ERROR_ELEMENT, myPos, myPos, message));
  }

  /**
   * Walks the tokens from..to and the recorded children side by side: a child starting at or
   * before the current token becomes an element spanning its first token's start to its last
   * token's end, zero-width when empty, and the walk jumps past it; any other token becomes a
   * leaf. The loop runs on past the last token while children remain, so an error at the very end
   * is still added.
   */
  private void build(PsiElementBase parent, int from, int to, List<Node> children) {
    int c = 0;
    for (int i = from; i < to || c < children.size(); ) {
      Node child = c < children.size() ? children.get(c) : null;
      if (child != null && child.start <= i) {
        c++;
        // Only QlElementType nodes become composites built from their own tokens; other nodes,
        // such as errors, become one leaf carrying the message even when they span several tokens.
        PsiElementBase element = child.type instanceof QlTypes.QlElementType type ? type.createElement()
                                                                                 : LeafPsiElement.create(child.type, child.error);
        element.setRange(offset(child.start), child.end > child.start ? myTokens.get(child.end - 1).end() : offset(child.start));
        parent.addChild(element);
        if (!(element instanceof LeafPsiElement)) build(element, child.start, child.end, child.children);
        i = Math.max(i, child.end);
      }
      else if (i < to) {
        QlLexer.Token token = myTokens.get(i++);
        parent.addChild(LeafPsiElement.create(myTypes[i - 1], null)).setRange(token.start(), token.end());
      }
      else break;
    }
  }

  private int offset(int token) {
    return token < myTokens.size() ? myTokens.get(token).start() : myTokens.isEmpty() ? 0 : myTokens.get(myTokens.size() - 1).end();
  }

  // ---- statements

  private void parseFile() {
    while (!eof()) {
      if (consume(QL_SEMICOLON)) continue;
      int start = myPos;
      parseStatement();
      // When no statement keyword starts here, that one token becomes a statement-expected error
      // so the loop always moves on; in foo; SELECT ... the select still parses.
      if (myPos == start) {
        advance();
        done(start, TokenType.ERROR_ELEMENT, "statement expected");
      }
    }
  }

  private void parseStatement() {
    int m = mark();
    IElementType type;
    // For UPDATE Item i SET a = 1, b = 2, each assignment closes as a comparison node and the set
    // clause holds all of them.
    if (consume("UPDATE")) {
      type = QL_UPDATE_STATEMENT;
      parseRangeVariable();
      int set = mark();
      if (expect("SET")) {
        do {
          int item = mark();
          parsePath();
          expect(QL_OP_EQ, "=");
          parseExpression();
          done(item, QL_COMPARISON_EXPRESSION);
        }
        while (consume(QL_COMMA));
        done(set, QL_SET_CLAUSE);
      }
      parseWhere();
    }
    else if (consume("DELETE")) {
      type = QL_DELETE_STATEMENT;
      consume("FROM");
      parseRangeVariable();
      parseWhere();
    }
    else if (consume("INSERT")) {
      type = QL_INSERT_STATEMENT;
      expect("INTO");
      parsePath();
      if (expect(QL_LPAREN, "(")) {
        do parsePath(); while (consume(QL_COMMA));
        expect(QL_RPAREN, ")");
      }
      if (consume("VALUES")) {
        do parsePrimary(); while (consume(QL_COMMA));
      }
      else parseQuery(mark());
    }
    else if (at("SELECT") || at("FROM")) {
      type = QL_SELECT_STATEMENT;
      parseQuery(m);
    }
    else return;
    // Anything left before the next semicolon becomes one unexpected-text error, which the
    // statement node then covers.
    if (!eof() && !at(QL_SEMICOLON)) {
      int garbage = mark();
      while (!eof() && !at(QL_SEMICOLON)) advance();
      done(garbage, TokenType.ERROR_ELEMENT, "unexpected text");
    }
    done(m, type);
  }

  /**
   * Clauses are read in the fixed order SELECT, FROM, WHERE, GROUP BY, HAVING, ORDER BY; SELECT
   * may be left out, as in FROM Item, while a missing FROM gives an error. A clause out of this
   * order is not consumed and falls to the caller.
   */
  private void parseQuery(int m) {
    if (at("SELECT")) {
      int select = mark();
      advance();
      consume("DISTINCT");
      do parseSelectItem(); while (consume(QL_COMMA));
      done(select, QL_SELECT_CLAUSE);
    }
    if (at("FROM")) {
      int from = mark();
      advance();
      do parseFromItem(); while (consume(QL_COMMA));
      done(from, QL_FROM_CLAUSE);
    }
    else error("FROM expected");
    parseWhere();
    if (at("GROUP")) {
      int group = mark();
      advance();
      expect("BY");
      do parseExpression(); while (consume(QL_COMMA));
      done(group, QL_GROUP_BY_CLAUSE);
    }
    if (at("HAVING")) {
      int having = mark();
      advance();
      parseExpression();
      done(having, QL_HAVING_CLAUSE);
    }
    if (at("ORDER")) {
      int order = mark();
      advance();
      expect("BY");
      do {
        parseExpression();
        if (!consume("ASC")) consume("DESC");
        if (consume("NULLS") && !consume("FIRST") && !consume("LAST")) error("FIRST or LAST expected");
      }
      while (consume(QL_COMMA));
      done(order, QL_ORDER_BY_CLAUSE);
    }
    done(m, QL_QUERY_EXPRESSION);
  }

  private void parseWhere() {
    if (at("WHERE")) {
      int where = mark();
      advance();
      parseExpression();
      done(where, QL_WHERE_CLAUSE);
    }
  }

  private void parseSelectItem() {
    int m = mark();
    if (at("NEW")) {
      advance();
      parsePath();
      parseArguments();
      done(m, QL_CONSTRUCTOR_EXPRESSION);
    }
    else if (!parseExpression()) return;
    parseAlias(m);
  }

  /** {@code [AS] name} after an expression started at the mark: closes an alias definition. */
  private void parseAlias(int m) {
    // AS with no name after it is an error; with neither AS nor a name nothing is recorded and the
    // item has no alias.
    boolean as = consume("AS");
    if (atName()) {
      int name = mark();
      advanceName();
      done(name, QL_IDENTIFIER);
      // The definition wraps expression and name together: in e.salary s it runs from e to s.
      done(m, QL_ALIAS_DEFINITION);
    }
    else if (as) error("alias expected");
  }

  private void parseFromItem() {
    int m = mark();
    // IN (path) is an in-variable and IN path a derived collection member; either is then wrapped
    // by the alias definition at the same mark.
    if (at("IN")) {
      advance();
      boolean parenthesized = consume(QL_LPAREN);
      parsePath();
      if (parenthesized) expect(QL_RPAREN, ")");
      done(m, parenthesized ? QL_IN_VARIABLE : QL_DERIVED_COLLECTION_MEMBER);
      parseAlias(m);
      return;
    }
    parseRangeVariable();
    // Each join starts with JOIN, or with LEFT, RIGHT, INNER or FULL plus an optional OUTER and
    // then JOIN; FETCH is optional and the target is TREAT(...) or a path with an optional alias.
    while (atAny("JOIN", "LEFT", "RIGHT", "INNER", "FULL")) {
      int join = mark();
      if (!consume("JOIN")) {
        advance();
        consume("OUTER");
        expect("JOIN");
      }
      consume("FETCH");
      int argument = mark();
      if (at("TREAT")) parsePrimary();
      else parsePath();
      parseAlias(argument);
      if (at("WITH") || at("ON")) {
        int condition = mark();
        boolean with = at("WITH");
        advance();
        parseExpression();
        done(condition, with ? QL_HQL_WITH_CLAUSE : QL_ON_CLAUSE);
      }
      done(join, QL_JOIN_EXPRESSION);
    }
  }

  private void parseRangeVariable() {
    int m = mark();
    if (parsePath()) parseAlias(m);
  }

  /** A name and its qualified parts, {@code a.b.c}; any keyword is a name after a dot. */
  private boolean parsePath() {
    int m = mark();
    if (!atName()) {
      error("name expected");
      return false;
    }
    advanceName();
    // Each part closes a new reference at the same mark, so a.b.c nests as c around b around a.
    done(m, QL_REFERENCE_EXPRESSION);
    while (at(QL_DOT)) {
      advance();
      // A part after a dot may be any keyword; a dot with no name records an error but still
      // closes the reference, and true is returned either way.
      if (eof() || myTypes[myPos] != QL_ID && !KEYWORDS.contains(myTypes[myPos].toString())) {
        error("name expected");
        done(m, QL_REFERENCE_EXPRESSION);
        break;
      }
      advanceName();
      done(m, QL_REFERENCE_EXPRESSION);
    }
    return true;
  }

  // ---- expressions

  private boolean parseExpression() {
    // Precedence rises from OR through AND, NOT, predicates, additive, multiplicative and unary
    // operators to postfix and primary expressions. Each loop closes a new node at the same mark,
    // so a OR b OR c nests as (a OR b) OR c. False means nothing could start an expression and no
    // token was consumed.
    int m = mark();
    if (!parseAnd()) return false;
    while (consume("OR")) {
      parseAnd();
      done(m, QL_OR_EXPRESSION);
    }
    return true;
  }

  private boolean parseAnd() {
    int m = mark();
    if (!parseNot()) return false;
    while (consume("AND")) {
      parseNot();
      done(m, QL_AND_EXPRESSION);
    }
    return true;
  }

  private boolean parseNot() {
    int m = mark();
    if (consume("NOT")) {
      parseNot();
      done(m, QL_NOT_EXPRESSION);
      return true;
    }
    return parsePredicate();
  }

  private boolean parsePredicate() {
    int m = mark();
    if (consume("EXISTS")) {
      parseSubquery();
      done(m, QL_EXISTS_EXPRESSION);
      return true;
    }
    if (!parseAdditive()) return false;
    // A comparison operator is followed either by ALL, ANY or SOME with a subquery, which closes
    // as a collection node, or by another additive expression.
    if (!eof() && COMPARISONS.contains(myTypes[myPos])) {
      advance();
      if (atAny("ALL", "ANY", "SOME")) {
        int quantified = mark();
        advance();
        parseSubquery();
        done(quantified, QL_COLLECTION_EXPRESSION);
      }
      else parseAdditive();
      done(m, QL_COMPARISON_EXPRESSION);
      return true;
    }
    // NOT is taken here only before BETWEEN, LIKE, IN or MEMBER, and it becomes a token of that
    // predicate's node, not a separate NOT node.
    boolean not = at("NOT") && (type(1) == keyword("BETWEEN") || type(1) == keyword("LIKE") || type(1) == keyword("IN") ||
                                type(1) == keyword("MEMBER"));
    if (not) advance();
    if (consume("BETWEEN")) {
      parseAdditive();
      expect("AND");
      parseAdditive();
      done(m, QL_BETWEEN_EXPRESSION);
    }
    else if (consume("LIKE")) {
      parseAdditive();
      if (consume("ESCAPE")) parseAdditive();
      done(m, QL_LIKE_EXPRESSION);
    }
    else if (consume("IN")) {
      // IN accepts a parenthesized subquery, a parenthesized list that may be empty, or one
      // postfix expression such as :ids; anything else gives a ( expected error.
      if (consume(QL_LPAREN)) {
        if (at("SELECT") || at("FROM")) parseQuery(mark());
        else if (!at(QL_RPAREN)) {
          do parseExpression(); while (consume(QL_COMMA));
        }
        expect(QL_RPAREN, ")");
      }
      else if (!parsePostfix()) error("( expected");
      done(m, QL_IN_EXPRESSION);
    }
    else if (consume("MEMBER")) {
      consume("OF");
      parsePath();
      done(m, QL_MEMBER_OF_EXPRESSION);
    }
    else if (!not && consume("IS")) {
      // Without NULL or EMPTY an error is recorded and no predicate node closes, so IS and the
      // error stay loose in the enclosing node.
      consume("NOT");
      if (consume("NULL")) done(m, QL_IS_NULL_EXPRESSION);
      else if (consume("EMPTY")) done(m, QL_IS_EMPTY_EXPRESSION);
      else error("NULL or EMPTY expected");
    }
    return true;
  }

  private boolean parseAdditive() {
    int m = mark();
    if (!parseMultiplicative()) return false;
    while (at(QL_OP_PLUS) || at(QL_OP_MINUS) || at(QL_OP_CONCAT)) {
      advance();
      // A missing right operand records an error, but the node still closes.
      if (!parseMultiplicative()) error("expression expected");
      done(m, QL_PLUS_MINUS_EXPRESSION);
    }
    return true;
  }

  private boolean parseMultiplicative() {
    int m = mark();
    if (!parseUnary()) return false;
    while (at(QL_OP_MUL) || at(QL_OP_DIV)) {
      advance();
      if (!parseUnary()) error("expression expected");
      done(m, QL_MUL_DIV_EXPRESSION);
    }
    return true;
  }

  private boolean parseUnary() {
    int m = mark();
    // The lexer gives unsigned numbers, so -5 is a unary minus around the literal 5.
    if (consume(QL_OP_PLUS) || consume(QL_OP_MINUS)) {
      if (!parseUnary()) error("expression expected");
      done(m, QL_UNARY_ARITHMETIC_EXPRESSION);
      return true;
    }
    return parsePostfix();
  }

  private boolean parsePostfix() {
    int m = mark();
    if (!parsePrimary()) return false;
    while (true) {
      // After a primary, any chain of .name and [index] suffixes wraps the expression so far, as
      // in KEY(m).name or a[0].b.
      if (consume(QL_DOT)) {
        if (eof() || myTypes[myPos] != QL_ID && !KEYWORDS.contains(myTypes[myPos].toString())) error("name expected");
        else advanceName();
        done(m, QL_REFERENCE_EXPRESSION);
      }
      else if (consume(QL_LBRACKET)) {
        parseExpression();
        expect(QL_RBRACKET, "]");
        done(m, QL_ARRAY_ITEM_EXPRESSION);
      }
      else return true;
    }
  }

  private void parseSubquery() {
    int m = mark();
    if (expect(QL_LPAREN, "(")) {
      parseQuery(mark());
      expect(QL_RPAREN, ")");
    }
    done(m, QL_PARENTHESIZED_EXPRESSION);
  }

  private void parseArguments() {
    if (!expect(QL_LPAREN, "(")) return;
    while (!eof() && !at(QL_RPAREN)) {
      // These are taken as bare tokens, covering forms such as COUNT(*), COUNT(DISTINCT x) and
      // TRIM(LEADING 'x' FROM s); commas between arguments are optional.
      if (at(QL_OP_MUL) || atAny("DISTINCT", "LEADING", "TRAILING", "BOTH", "FROM", "AS")) advance();
      else if (!parseExpression()) break;
      consume(QL_COMMA);
    }
    expect(QL_RPAREN, ")");
  }

  private boolean parsePrimary() {
    if (eof()) {
      error("expression expected");
      return false;
    }
    int m = mark();
    IElementType type = myTypes[myPos];
    String word = type.toString();
    boolean call = type(1) == QL_LPAREN;
    if (type == QL_NUMBER) {
      advance();
      done(m, QL_NUMERIC_LITERAL);
    }
    else if (type == QL_STRING) {
      advance();
      done(m, QL_STRING_LITERAL);
    }
    else if (atAny("TRUE", "FALSE", "NULL")) {
      advance();
      done(m, QL_LITERAL);
    }
    else if (atAny("CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP")) {
      advance();
      done(m, QL_DATETIME_FUNCTION_EXPRESSION);
    }
    else if (type == QL_COLON || type == QL_QUESTION) {
      advance();
      // :name takes any non-reserved keyword as the name, ? takes an optional number as in ?1, and
      // : with no name records an error.
      if (type == QL_COLON && atName()) advanceName();
      else if (type == QL_QUESTION) consume(QL_NUMBER);
      else error("parameter name expected");
      done(m, QL_INPUT_PARAMETER);
    }
    else if (type == QL_LPAREN) {
      // ( SELECT or ( FROM is a subquery: the query closes one query-expression node inside the
      // parentheses, and a second one spanning them is closed around it.
      if (type(1) == keyword("SELECT") || type(1) == keyword("FROM")) {
        advance();
        parseQuery(mark());
        expect(QL_RPAREN, ")");
        done(m, QL_QUERY_EXPRESSION);
        return true;
      }
      advance();
      parseExpression();
      boolean row = false;
      while (consume(QL_COMMA)) {
        row = true;
        parseExpression();
      }
      expect(QL_RPAREN, ")");
      done(m, row ? QL_ROW_CONSTRUCTOR_EXPRESSION : QL_PARENTHESIZED_EXPRESSION);
    }
    else if (consume("CASE")) {
      // An operand before the first WHEN makes a simple CASE, and WHEN right after CASE a searched
      // one; ELSE is optional and END required.
      if (!at("WHEN")) parseExpression();
      while (at("WHEN")) {
        int when = mark();
        advance();
        parseExpression();
        expect("THEN");
        parseExpression();
        done(when, QL_WHEN_CLAUSE);
      }
      if (consume("ELSE")) parseExpression();
      expect("END");
      done(m, QL_CASE_EXPRESSION);
    }
    else if (call && KEYWORDS.contains(word) && functionType(word) != null) {
      IElementType function = functionType(word);
      advance();
      // TREAT(path AS path) marks the second path as the subtype, KEY, VALUE, ENTRY and OBJECT
      // take one path, and other built-ins take general arguments.
      if (function == QL_TREAT_EXPRESSION) {
        expect(QL_LPAREN, "(");
        parsePath();
        expect("AS");
        int subtype = mark();
        parsePath();
        done(subtype, QL_TREAT_SUBTYPE);
        expect(QL_RPAREN, ")");
      }
      else if (function == QL_KEY_VALUE_EXPRESSION || function == QL_OBJECT_SELECT_EXPRESSION) {
        expect(QL_LPAREN, "(");
        parsePath();
        expect(QL_RPAREN, ")");
      }
      else parseArguments();
      done(m, function);
    }
    else if (atName()) {
      advanceName();
      if (call) {
        parseArguments();
        done(m, QL_FUNCTION_CALL_EXPRESSION);
      }
      else done(m, QL_REFERENCE_EXPRESSION);
    }
    else {
      error("expression expected");
      return false;
    }
    return true;
  }

  /**
   * Maps a keyword's text to its built-in function node, grouping for example all aggregates under
   * one type; null means the keyword is no function, and FUNCTION(...) gets the generic call node.
   */
  private static IElementType functionType(String word) {
    return switch (word) {
      case "COALESCE", "NULLIF" -> QL_COALESCE_EXPRESSION;
      case "CONCAT" -> QL_CONCAT_FUNCTION_EXPRESSION;
      case "SUBSTRING", "TRIM", "LOWER", "UPPER" -> QL_STRING_FUNCTION_EXPRESSION;
      case "ABS", "SQRT", "MOD", "LENGTH", "LOCATE", "SIZE", "INDEX", "MINELEMENT", "MAXELEMENT", "MININDEX", "MAXINDEX" ->
        QL_NUMERIC_FUNCTION_EXPRESSION;
      case "AVG", "MAX", "MIN", "SUM", "COUNT" -> QL_AGGREGATE_EXPRESSION;
      case "KEY", "VALUE", "ENTRY" -> QL_KEY_VALUE_EXPRESSION;
      case "TREAT" -> QL_TREAT_EXPRESSION;
      case "OBJECT" -> QL_OBJECT_SELECT_EXPRESSION;
      case "ELEMENTS" -> QL_ELEMENT_EXPRESSION;
      case "INDICES" -> QL_INDICES_EXPRESSION;
      case "TYPE" -> QL_TYPE_EXPRESSION;
      case "FUNCTION" -> QL_FUNCTION_CALL_EXPRESSION;
      default -> null;
    };
  }
}
