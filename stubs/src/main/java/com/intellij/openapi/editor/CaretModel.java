// Stand-in for the host's caret model: com.intellij.openapi.editor.CaretModel
package com.intellij.openapi.editor;

public interface CaretModel {
  void moveToOffset(int offset);

  int getOffset();
}
