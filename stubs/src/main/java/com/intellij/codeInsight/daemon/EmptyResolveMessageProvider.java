// Stand-in for the host's messages of unresolved references: com.intellij.codeInsight.daemon.EmptyResolveMessageProvider
package com.intellij.codeInsight.daemon;

public interface EmptyResolveMessageProvider {
  String getUnresolvedMessagePattern();
}
