// Stand-in for the host's kinds of classes to create: com.intellij.codeInsight.daemon.impl.quickfix.CreateClassKind
package com.intellij.codeInsight.daemon.impl.quickfix;

public enum CreateClassKind {
  CLASS
}
