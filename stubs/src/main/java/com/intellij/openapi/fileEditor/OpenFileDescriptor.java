// Stand-in for the host's navigation targets in files: com.intellij.openapi.fileEditor.OpenFileDescriptor
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.editor.Editor;

public class OpenFileDescriptor {
  /** The editor in which navigation should happen. */
  public static final DataKey<Editor> NAVIGATE_IN_EDITOR = DataKey.create("NAVIGATE_IN_EDITOR");
}
