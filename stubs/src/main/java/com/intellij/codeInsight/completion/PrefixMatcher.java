// Stand-in for the host's completion prefix matching: com.intellij.codeInsight.completion.PrefixMatcher
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

/** A name matches when it starts with the prefix, case aside. */
public class PrefixMatcher {
  private final String myPrefix;

  public PrefixMatcher(String prefix) {
    myPrefix = prefix;
  }

  public String getPrefix() {
    return myPrefix;
  }

  public boolean prefixMatches(String name) {
    return name.regionMatches(true, 0, myPrefix, 0, myPrefix.length());
  }

  public boolean prefixMatches(LookupElement element) {
    return prefixMatches(element.getLookupString());
  }

  public PrefixMatcher cloneWithPrefix(String prefix) {
    return new PrefixMatcher(prefix);
  }
}
