// Stand-in for the host's completion items: com.intellij.codeInsight.lookup.LookupElement
package com.intellij.codeInsight.lookup;

public abstract class LookupElement {
  public abstract String getLookupString();

  public Object getObject() {
    return this;
  }

  @Override
  public String toString() {
    return getLookupString();
  }
}
