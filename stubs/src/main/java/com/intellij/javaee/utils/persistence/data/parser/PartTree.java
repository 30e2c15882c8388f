// Stand-in for the host's Spring Data method-name parser: com.intellij.javaee.utils.persistence.data.parser.PartTree
package com.intellij.javaee.utils.persistence.data.parser;

import com.intellij.javaee.utils.persistence.data.parser.domain.PropertyPath;
import com.intellij.javaee.utils.persistence.data.parser.domain.Sort;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiClass;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A derived query method name taken apart: the subject (verb up to "By"), the conditions joined by "And"/"Or", and the
 * properties after "OrderBy" with their directions. A name without a subject is all conditions.
 */
public final class PartTree {
  private static final Pattern BOUNDARY_OR = Pattern.compile("Or(?=\\p{Lu})");
  private static final Pattern BOUNDARY_AND = Pattern.compile("And(?=\\p{Lu})");
  private final Subject mySubject;
  private final OrderBySource myOrderBySource;
  final Map<Part, TextRange> myPartRanges = new LinkedHashMap<>();
  final Map<Sort.Order, TextRange> mySortRanges = new LinkedHashMap<>();

  public PartTree(String source, PsiClass domainClass, PartTreeParserContext context) {
    Matcher subject = Pattern.compile("^(" + context.queryPattern() + ")(\\p{Lu}.*?)??By").matcher(source);
    mySubject = subject.find() ? new Subject(subject.group()) : null;
    int start = mySubject == null ? 0 : subject.end();
    int orderBy = source.indexOf("OrderBy", start);
    int end = orderBy < 0 ? source.length() : orderBy;
    for (int[] or : split(source, start, end, BOUNDARY_OR)) {
      for (int[] and : split(source, or[0], or[1], BOUNDARY_AND)) {
        if (and[1] > and[0]) myPartRanges.put(part(source.substring(and[0], and[1]), domainClass, context), new TextRange(and[0], and[1]));
      }
    }
    myOrderBySource = orderBy < 0 ? null : new OrderBySource();
    if (orderBy >= 0) {
      Matcher order = Pattern.compile("(\\p{Lu}\\w*?)(Asc|Desc)(?=\\p{Lu}|$)|(\\p{Lu}\\w*)$").matcher(source);
      for (int from = orderBy + "OrderBy".length(); from < source.length() && order.find(from); from = order.end()) {
        String property = order.group(1) != null ? order.group(1) : order.group(3);
        // The Asc or Desc suffix is dropped here, because this stub's sort order holds only the
        // property path, whereas Spring Data's Sort.Order also carries the direction.
        Sort.Order sortOrder = new Sort.Order(PropertyPath.from(property, domainClass));
        myOrderBySource.myOrders.add(sortOrder);
        mySortRanges.put(sortOrder, new TextRange(order.start(), order.end()));
      }
    }
  }

  private static List<int[]> split(String source, int start, int end, Pattern separator) {
    List<int[]> ranges = new ArrayList<>();
    Matcher m = separator.matcher(source).region(start, end);
    int from = start;
    while (m.find()) {
      if (m.start() == from) continue;
      ranges.add(new int[]{from, m.start()});
      from = m.end();
    }
    ranges.add(new int[]{from, end});
    return ranges;
  }

  private static Part part(String source, PsiClass domainClass, PartTreeParserContext context) {
    String property = source;
    if (property.endsWith("AllIgnoreCase")) property = property.substring(0, property.length() - "AllIgnoreCase".length());
    else if (property.endsWith(context.ignoreCase())) property = property.substring(0, property.length() - context.ignoreCase().length());
    String keyword = "";
    for (PartType type : context.types().getPartTypes()) {
      for (String k : type.getKeywords()) {
        if (property.endsWith(k) && property.length() > k.length() && k.length() > keyword.length()) keyword = k;
      }
    }
    return new Part(source, PropertyPath.from(property.substring(0, property.length() - keyword.length()), domainClass));
  }

  public Subject getSubject() {
    return mySubject;
  }

  /** The "OrderBy" clause, or null when the name has none. */
  public OrderBySource getOrderBySource() {
    return myOrderBySource;
  }

  /**
   * Keeps only the subject's text, whereas Spring Data's Subject also tells whether the query is
   * distinct or a count, exists or delete projection, and gives its Top/First result limit.
   */
  public static final class Subject {
    private final String myExpression;

    Subject(String expression) {
      myExpression = expression;
    }

    /** The subject as written, "By" included. */
    public String getExpression() {
      return myExpression;
    }
  }

  public static final class OrderBySource {
    private final List<Sort.Order> myOrders = new ArrayList<>();

    public List<Sort.Order> getOrders() {
      return myOrders;
    }
  }
}
