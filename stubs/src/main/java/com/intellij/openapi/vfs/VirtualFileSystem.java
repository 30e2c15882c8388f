// Stand-in for the host's file systems: com.intellij.openapi.vfs.VirtualFileSystem
package com.intellij.openapi.vfs;

public abstract class VirtualFileSystem {
  public abstract String getProtocol();

  public abstract VirtualFile findFileByPath(String path);
}
