// Stand-in for the host's Spring Data method-name ranges: com.intellij.javaee.utils.persistence.data.parser.PartTreeParserUtil
package com.intellij.javaee.utils.persistence.data.parser;

import com.intellij.javaee.utils.persistence.data.parser.domain.Sort;
import com.intellij.openapi.util.TextRange;

import java.util.Map;

public final class PartTreeParserUtil {
  private PartTreeParserUtil() {
  }

  /** Each condition with its range in the method name, in order. */
  public static Map<Part, TextRange> getPartTextRanges(PartTree tree) {
    return tree.myPartRanges;
  }

  /** Each sort order with its range in the method name, in order. */
  public static Map<Sort.Order, TextRange> getSortTextRanges(PartTree tree) {
    return tree.mySortRanges;
  }
}
