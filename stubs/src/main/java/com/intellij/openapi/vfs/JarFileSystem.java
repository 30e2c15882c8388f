// Stand-in for the host's jar file system: com.intellij.openapi.vfs.JarFileSystem
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.Nullable;

/** Paths are "path/to/lib.jar!/entry"; jar contents are not opened as files here. */
public final class JarFileSystem extends VirtualFileSystem {
  private static final JarFileSystem INSTANCE = new JarFileSystem();
  private static final String SEPARATOR = "!/";

  public static JarFileSystem getInstance() {
    return INSTANCE;
  }

  @Override
  public String getProtocol() {
    return "jar";
  }

  @Override
  public VirtualFile findFileByPath(String path) {
    return null;
  }

  /** The jar file on disk that holds the entry. */
  public @Nullable VirtualFile getVirtualFileForJar(@Nullable VirtualFile entry) {
    if (entry == null) return null;
    int separator = entry.getPath().indexOf(SEPARATOR);
    return separator < 0 ? null : LocalFileSystem.getInstance().findFileByPath(entry.getPath().substring(0, separator));
  }
}
