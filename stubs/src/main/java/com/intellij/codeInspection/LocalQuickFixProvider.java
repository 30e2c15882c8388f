// Stand-in for the host's providers of quick fixes: com.intellij.codeInspection.LocalQuickFixProvider
package com.intellij.codeInspection;

import org.jetbrains.annotations.Nullable;

public interface LocalQuickFixProvider {
  LocalQuickFix @Nullable [] getQuickFixes();
}
