// Stand-in for the host's file chooser dialog: com.intellij.openapi.fileChooser.FileChooser
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** No one answers dialogs here: the chooser is cancelled and picks nothing. */
public final class FileChooser {
  private FileChooser() {
  }

  public static VirtualFile @NotNull [] chooseFiles(@NotNull FileChooserDescriptor descriptor, @Nullable Project project,
                                                    @Nullable VirtualFile toSelect) {
    return VirtualFile.EMPTY_ARRAY;
  }
}
