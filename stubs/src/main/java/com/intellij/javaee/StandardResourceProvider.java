// Stand-in for the host's standard XML resources extension: com.intellij.javaee.StandardResourceProvider
package com.intellij.javaee;

public interface StandardResourceProvider {
  void registerResources(ResourceRegistrar registrar);
}
