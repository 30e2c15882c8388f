// Stand-in for the host's rename handler: com.intellij.refactoring.rename.PsiElementRenameHandler
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.DataKey;

public final class PsiElementRenameHandler {
  /** The name a create or rename action starts with. */
  public static final DataKey<String> DEFAULT_NAME = DataKey.create("DEFAULT_NAME");

  private PsiElementRenameHandler() {
  }
}
