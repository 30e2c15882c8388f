// Stand-in for the host's problem highlight kinds: com.intellij.codeInspection.ProblemHighlightType
package com.intellij.codeInspection;

public enum ProblemHighlightType {
  GENERIC_ERROR_OR_WARNING, GENERIC_ERROR, LIKE_UNUSED_SYMBOL, LIKE_UNKNOWN_SYMBOL
}
