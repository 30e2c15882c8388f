// Stand-in for the host's kinds of module roots: org.jetbrains.jps.model.module.JpsModuleSourceRootType
package org.jetbrains.jps.model.module;

public interface JpsModuleSourceRootType<P> {
  boolean isForTests();
}
