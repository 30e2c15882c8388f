// Stand-in for the host's walk of module dependencies: com.intellij.openapi.roots.OrderEnumerator
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.roots.impl.JarEntryFile;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathsList;

import java.util.Objects;

/** The module's libraries are the jars Maven resolves for it; the JDK's classes are not files here. */
public final class OrderEnumerator {
  private final ModuleImpl myModule;

  private OrderEnumerator(Module module) {
    myModule = (ModuleImpl)module;
  }

  public static OrderEnumerator orderEntries(Module module) {
    return new OrderEnumerator(module);
  }

  public OrderEnumerator withoutSdk() {
    return this;
  }

  /** A module has no module dependencies here: its own entries are all. */
  public OrderEnumerator recursively() {
    return this;
  }

  public OrderEnumerator classes() {
    return this;
  }

  /** The module's runtime class path: its output folder, built first, then its library jars. */
  public void collectPaths(PathsList paths) {
    paths.add(myModule.getCompiledOutput().toString());
    myModule.getLibraries().forEach(library -> paths.add(library.jar().toString()));
  }

  /** The roots of the library jars. */
  public VirtualFile[] getAllLibrariesAndSdkClassesRoots() {
    return myModule.getLibraries().stream().map(library -> JarEntryFile.root(library.jar())).filter(Objects::nonNull)
      .toArray(VirtualFile[]::new);
  }
}
