/*
 * Turns a raw parameter into the value bound to a query: non-strings pass through, quoted strings
 * are unquoted, and other strings go to QueryParameterEvaluator services.
 */
package com.intellij.jpa.remote;

import com.intellij.openapi.util.text.StringUtilRt;

import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

public final class QueryParameterHelper {
  private QueryParameterHelper() {
  }

  public static Object makeParameter(Object object) {
    if (!(object instanceof String)) return object;
    String str = (String)object;
    if (StringUtilRt.isQuotedString(str)) return StringUtilRt.unquoteString(str);
    try {
      // The first evaluator that does not throw wins; if none succeeds or service loading fails,
      // the raw string is returned.
      for (QueryParameterEvaluator evaluator : ServiceLoader.load(QueryParameterEvaluator.class, QueryParameterHelper.class.getClassLoader())) {
        try {
          return evaluator.evaluateExpression(str);
        }
        catch (Exception ignored) {
        }
      }
    }
    catch (ServiceConfigurationError ignored) {
    }
    return str;
  }
}
