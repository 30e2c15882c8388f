// Stand-in for the host's index of files by type: com.intellij.psi.search.FileTypeIndex
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

/** Walks the source and resource roots of the scope's module. */
public final class FileTypeIndex {
  private FileTypeIndex() {
  }

  public static Collection<VirtualFile> getFiles(FileType fileType, GlobalSearchScope scope) {
    Collection<VirtualFile> result = new LinkedHashSet<>();
    // Only the module's source roots are walked, never library files as in the platform's index,
    // and a scope whose module is not a ModuleImpl gives no files.
    if (scope.getModule() instanceof ModuleImpl module) {
      for (VirtualFile root : module.getSourceRoots(true)) collect(root, fileType, scope, result);
    }
    return new ArrayList<>(result);
  }

  private static void collect(VirtualFile dir, FileType fileType, GlobalSearchScope scope, Collection<VirtualFile> result) {
    for (VirtualFile child : dir.getChildren()) {
      if (child.isDirectory()) collect(child, fileType, scope, result);
      else if (child.getFileType() == fileType && scope.contains(child)) result.add(child);
    }
  }
}
