// Stand-in for the host's kinds of variables named by code style: com.intellij.psi.codeStyle.VariableKind
package com.intellij.psi.codeStyle;

public enum VariableKind {
  FIELD, LOCAL_VARIABLE
}
