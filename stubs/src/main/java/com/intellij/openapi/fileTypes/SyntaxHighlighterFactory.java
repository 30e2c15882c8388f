// Stand-in for the host's highlighter registry: com.intellij.openapi.fileTypes.SyntaxHighlighterFactory
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class SyntaxHighlighterFactory {
  private SyntaxHighlighterFactory() {
  }

  /** No language has colours here (text output only): there is no highlighter. */
  public static SyntaxHighlighter getSyntaxHighlighter(Language language, Project project, VirtualFile file) {
    return null;
  }
}
