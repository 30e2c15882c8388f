// Stand-in for the host's editor helpers: com.intellij.openapi.editor.ex.util.EditorUtil
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;

public final class EditorUtil {
  private EditorUtil() {
  }

  /** Nobody selects text in the stand-in host's editors: the selection is always empty. */
  public static TextRange getSelectionInAnyMode(Editor editor) {
    return new TextRange(0, 0);
  }
}
