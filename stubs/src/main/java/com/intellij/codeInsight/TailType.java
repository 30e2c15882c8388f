// Stand-in for the host's completion tails: com.intellij.codeInsight.TailType
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;

/** What completion inserts after the chosen item. */
public abstract class TailType {
  /** Inserts the tail at the offset; the caret offset after it. */
  public abstract int processTail(Editor editor, int tailOffset);

  public static int moveCaret(Editor editor, int tailOffset, int delta) {
    int offset = tailOffset + delta;
    editor.getCaretModel().moveToOffset(offset);
    return offset;
  }
}
