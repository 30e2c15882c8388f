// Stand-in for the host's DOM message bundle: com.intellij.util.xml.XmlDomBundle
package com.intellij.util.xml;

import java.text.MessageFormat;
import java.util.Map;

public final class XmlDomBundle {
  /**
   * One fixed text; the host loads properties.
   */
  private static final Map<String, String> MESSAGES = Map.of("dom.inspections.invalid.value.quotation", "Invalid value quotation");

  private XmlDomBundle() {
  }

  public static String message(String key, Object... params) {
    return MessageFormat.format(MESSAGES.getOrDefault(key, key), params);
  }
}
