// Stand-in for the host's Spring Data method-name grammar: com.intellij.javaee.utils.persistence.data.parser.PartTreeParserContext
package com.intellij.javaee.utils.persistence.data.parser;

import java.util.List;

/** The words of derived query method names: the subject's verbs, the condition keywords, the ignore-case suffix. */
public interface PartTreeParserContext {
  PartTreeParserContext DEFAULT = new PartTreeParserContext() {
  };

  interface PartTypes {
    List<PartType> getPartTypes();
  }

  default PartTypes types() {
    return () -> PartType.ALL;
  }

  default String ignoreCase() {
    return "IgnoreCase";
  }

  /** The verbs a method name starts with, as a regular expression. */
  default String queryPattern() {
    return "find|read|get|query|search|stream|count|exists|delete|remove";
  }
}
