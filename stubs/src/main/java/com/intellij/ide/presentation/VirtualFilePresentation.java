// Stand-in for the host's file icons: com.intellij.ide.presentation.VirtualFilePresentation
package com.intellij.ide.presentation;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public final class VirtualFilePresentation {
  private VirtualFilePresentation() {
  }

  /** Icons are blank here. */
  public static Icon getIcon(VirtualFile file) {
    return new EmptyIcon(16, 16);
  }
}
