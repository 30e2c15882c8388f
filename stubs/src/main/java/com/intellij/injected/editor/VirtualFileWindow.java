// Stand-in for the host's files of injected fragments: com.intellij.injected.editor.VirtualFileWindow
package com.intellij.injected.editor;

import com.intellij.openapi.vfs.VirtualFile;

/** The file of an injected fragment, backed by its host file. */
public interface VirtualFileWindow {
  VirtualFile getDelegate();
}
