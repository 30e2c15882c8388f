// Stand-in for the host's suggested names: com.intellij.psi.codeStyle.SuggestedNameInfo
package com.intellij.psi.codeStyle;

public class SuggestedNameInfo {
  public final String[] names;

  public SuggestedNameInfo(String[] names) {
    this.names = names;
  }
}
