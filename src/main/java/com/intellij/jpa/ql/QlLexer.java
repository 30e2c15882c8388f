/*
 * Turns query text into a flat token list that covers every character exactly once, each token
 * holding its type and its start and end offsets; QlParser consumes this list. Every branch
 * advances by at least one character, so the loop always ends, and an unknown character becomes a
 * one-character bad-character token instead of stopping the scan.
 */
package com.intellij.jpa.ql;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Splits query text into tokens: whitespace, names, keywords (any case), numbers, strings, parameters and operators. */
public final class QlLexer {
  public record Token(IElementType type, int start, int end) {
  }

  private QlLexer() {
  }

  public static List<Token> tokenize(CharSequence text) {
    List<Token> tokens = new ArrayList<>();
    int i = 0;
    int length = text.length();
    while (i < length) {
      char c = text.charAt(i);
      int start = i;
      IElementType type;
      if (Character.isWhitespace(c)) {
        while (i < length && Character.isWhitespace(text.charAt(i))) i++;
        type = TokenType.WHITE_SPACE;
      }
      else if (Character.isJavaIdentifierStart(c)) {
        while (i < length && Character.isJavaIdentifierPart(text.charAt(i))) i++;
        // Keywords match in any case through root-locale upper-casing, so select and SELECT give
        // the same keyword type.
        String word = text.subSequence(start, i).toString().toUpperCase(Locale.ROOT);
        type = QlTypes.KEYWORDS.contains(word) ? QlTypes.keyword(word) : QlTypes.QL_ID;
      }
      else if (Character.isDigit(c)) {
        while (i < length && Character.isDigit(text.charAt(i))) i++;
        // A fraction is taken only when a digit follows the dot, so 1.5 is one number while 1.
        // gives a number and a dot.
        if (i + 1 < length && text.charAt(i) == '.' && Character.isDigit(text.charAt(i + 1))) {
          i++;
          while (i < length && Character.isDigit(text.charAt(i))) i++;
        }
        // An exponent needs a digit after the optional sign; in 2e alone the e is not consumed and
        // becomes a name token.
        if (i < length && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
          int e = i + 1;
          if (e < length && (text.charAt(e) == '+' || text.charAt(e) == '-')) e++;
          if (e < length && Character.isDigit(text.charAt(e))) {
            i = e;
            while (i < length && Character.isDigit(text.charAt(i))) i++;
          }
        }
        while (i < length && "lLfFdDbBiI".indexOf(text.charAt(i)) >= 0) i++;
        // The loop before this swallows any run of the letters lLfFdDbBiI, so 10L and 2.5d are
        // each one number.
        type = QlTypes.QL_NUMBER;
      }
      else if (c == '\'') {
        i++;
        while (i < length) {
          // A doubled quote is an escaped quote, so 'it''s' is one token; an unterminated string
          // runs to the end of the text.
          if (text.charAt(i++) == '\'') {
            if (i < length && text.charAt(i) == '\'') i++;
            else break;
          }
        }
        type = QlTypes.QL_STRING;
      }
      else {
        // Two-character operators are tried first, so <= is not split into < and =.
        String two = i + 1 < length ? text.subSequence(i, i + 2).toString() : "";
        type = switch (two) {
          case "<=" -> QlTypes.QL_OP_LE;
          case ">=" -> QlTypes.QL_OP_GE;
          case "<>", "!=" -> QlTypes.QL_OP_NE;
          case "||" -> QlTypes.QL_OP_CONCAT;
          default -> null;
        };
        if (type != null) {
          i += 2;
        }
        else {
          i++;
          type = switch (c) {
            case '.' -> QlTypes.QL_DOT;
            case ',' -> QlTypes.QL_COMMA;
            case ';' -> QlTypes.QL_SEMICOLON;
            case '(' -> QlTypes.QL_LPAREN;
            case ')' -> QlTypes.QL_RPAREN;
            case '[' -> QlTypes.QL_LBRACKET;
            case ']' -> QlTypes.QL_RBRACKET;
            case ':' -> QlTypes.QL_COLON;
            case '?' -> QlTypes.QL_QUESTION;
            case '=' -> QlTypes.QL_OP_EQ;
            case '<' -> QlTypes.QL_OP_LT;
            case '>' -> QlTypes.QL_OP_GT;
            case '+' -> QlTypes.QL_OP_PLUS;
            case '-' -> QlTypes.QL_OP_MINUS;
            case '*' -> QlTypes.QL_OP_MUL;
            case '/' -> QlTypes.QL_OP_DIV;
            default -> TokenType.BAD_CHARACTER;
          };
        }
      }
      tokens.add(new Token(type, start, i));
    }
    return tokens;
  }
}
