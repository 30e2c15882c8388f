// Stand-in for the host's extended editor API: com.intellij.openapi.editor.ex.EditorEx
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.Nullable;

public interface EditorEx extends Editor {
  void setVerticalScrollbarVisible(boolean visible);

  void setContextMenuGroupId(@Nullable String groupId);
}
