// Stand-in for the host's SDKs: com.intellij.openapi.projectRoots.Sdk
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.vfs.VirtualFile;

public interface Sdk {
  String getHomePath();

  VirtualFile getHomeDirectory();

  JavaSdkType getSdkType();
}
