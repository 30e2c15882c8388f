// Stand-in for the host's file templates: com.intellij.ide.fileTemplates.FileTemplate
package com.intellij.ide.fileTemplates;

import org.jetbrains.annotations.NotNull;

public final class FileTemplate {
  private final String myText;

  FileTemplate(@NotNull String text) {
    myText = text;
  }

  public @NotNull String getText() {
    return myText;
  }
}
