// Stand-in for the host's projects: com.intellij.openapi.project.Project
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Only a few of the host's Project methods are declared here.
 */
public interface Project extends ComponentManager {
  String getName();

  String getBasePath();

  VirtualFile getBaseDir();

  boolean isDefault();

  boolean isOpen();
}
