package com.intellij.jpa.jpb.model.util;

import com.intellij.openapi.util.Key;

public final class QueryUtil {
  /** The row limit a query file asks the console for; without it the console shows a page of the grid's size. */
  public static final Key<Integer> QUERY_LIMIT_KEY = Key.create("jpb.query.limit");

  private QueryUtil() {
  }
}
