// Stand-in for the host's name splitting: com.intellij.util.text.NameUtilCore
package com.intellij.util.text;

import java.util.ArrayList;
import java.util.List;

public final class NameUtilCore {
  private NameUtilCore() {
  }

  /** The words of a camel-case or underscored name: "PurchaseOrder" gives "Purchase", "Order". */
  public static String[] nameToWordList(String name) {
    List<String> words = new ArrayList<>();
    for (String word : name.split("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])|(?=_)|(?<=_)")) if (!word.isEmpty()) words.add(word);
    return words.toArray(String[]::new);
  }
}
