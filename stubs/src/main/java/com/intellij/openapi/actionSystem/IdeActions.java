// Stand-in for the host's action ids: com.intellij.openapi.actionSystem.IdeActions
package com.intellij.openapi.actionSystem;

public interface IdeActions {
  String GROUP_CUT_COPY_PASTE = "CutCopyPasteGroup";
}
