// Stand-in for the host's completion insertion context: com.intellij.codeInsight.completion.InsertionContext
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public interface InsertionContext {
  Editor getEditor();

  Project getProject();
}
