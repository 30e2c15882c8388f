// Stand-in for the host's module roots: com.intellij.openapi.roots.ModuleRootManager
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.jps.model.java.JavaResourceRootType;
import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/** The Maven layout of the module: its folder is the content root; java and resources folders under src/main and src/test. */
public final class ModuleRootManager implements ModuleRootModel {
  private final ModuleImpl myModule;

  public ModuleRootManager(Module module) {
    myModule = (ModuleImpl)module;
  }

  public static ModuleRootManager getInstance(Module module) {
    return module.getService(ModuleRootManager.class);
  }

  @Override
  public Module getModule() {
    return myModule;
  }

  @Override
  public VirtualFile[] getContentRoots() {
    return Stream.of(LocalFileSystem.getInstance().findFileByNioFile(myModule.getBase())).filter(Objects::nonNull).toArray(VirtualFile[]::new);
  }

  @Override
  public VirtualFile[] getSourceRoots() {
    return getSourceRoots(true);
  }

  @Override
  public VirtualFile[] getSourceRoots(boolean includingTests) {
    return myModule.getSourceRoots(includingTests).toArray(VirtualFile.EMPTY_ARRAY);
  }

  @Override
  public List<VirtualFile> getSourceRoots(JpsModuleSourceRootType<?> rootType) {
    String folder = rootType instanceof JavaResourceRootType ? "resources" : rootType instanceof JavaSourceRootType ? "java" : null;
    return folder == null ? List.of() : myModule.getRoots((rootType.isForTests() ? "src/test/" : "src/main/") + folder);
  }

  /** The JDK the stand-in host runs on. */
  public Sdk getSdk() {
    // Never null and never set per module, unlike the host, where a module may have its own SDK or
    // none.
    return JavaSdk.getInstance().getRunningJdk();
  }

  public Module[] getDependencies() {
    // Always empty, where the host gives the modules this module depends on.
    return Module.EMPTY_ARRAY;
  }

  public OrderEnumerator orderEntries() {
    return OrderEnumerator.orderEntries(myModule);
  }
}
