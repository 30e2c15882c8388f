// Stand-in for the host's module roots: com.intellij.openapi.roots.ModuleRootModel
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

import java.util.List;

/**
 * Only part of the host's interface: getSdk, orderEntries and getDependencies sit on
 * ModuleRootManager alone here.
 */
public interface ModuleRootModel {
  Module getModule();

  VirtualFile[] getContentRoots();

  VirtualFile[] getSourceRoots();

  VirtualFile[] getSourceRoots(boolean includingTests);

  List<VirtualFile> getSourceRoots(JpsModuleSourceRootType<?> rootType);
}
