// Stand-in for the host's package helpers: com.intellij.ide.util.PackageUtil
package com.intellij.ide.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PackageUtil {
  private PackageUtil() {
  }

  /** The package's folder under the module's first source root, created when missing. */
  public static PsiDirectory findOrCreateDirectoryForPackage(Module module, String packageName, PsiDirectory baseDir,
                                                             boolean askUserToCreate) {
    List<VirtualFile> roots = ((ModuleImpl)module).getSourceRoots(false);
    if (roots.isEmpty()) return null;
    Path dir = roots.get(0).toNioPath().resolve(packageName.replace('.', '/'));
    try {
      Files.createDirectories(dir);
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.toString());
    }
    return PsiManager.getInstance(module.getProject()).findDirectory(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(dir));
  }

  /** Whether the module has a source root to create files in. */
  public static boolean checkSourceRootsConfigured(@NotNull Module module) {
    return module instanceof ModuleImpl impl && !impl.getSourceRoots(false).isEmpty();
  }
}
