// Stand-in for the host's file system registry: com.intellij.openapi.vfs.VirtualFileManager
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VirtualFileManager {
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();

  public static @NotNull VirtualFileManager getInstance() {
    return INSTANCE;
  }

  /** Finds a file by a "protocol://path" URL, as {@link VirtualFile#getUrl()} gives it. */
  public @Nullable VirtualFile findFileByUrl(@NotNull String url) {
    int separator = url.indexOf("://");
    if (separator < 0) return null;
    String protocol = url.substring(0, separator), path = url.substring(separator + 3);
    for (VirtualFileSystem fileSystem : new VirtualFileSystem[]{LocalFileSystem.getInstance(), JarFileSystem.getInstance()}) {
      if (fileSystem.getProtocol().equals(protocol)) return fileSystem.findFileByPath(path);
    }
    return null;
  }
}
