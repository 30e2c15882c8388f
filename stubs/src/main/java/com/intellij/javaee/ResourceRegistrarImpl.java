// Stand-in for the host's XML resource registration: com.intellij.javaee.ResourceRegistrarImpl
package com.intellij.javaee;

import java.net.URL;
import java.util.Map;

/**
 * Collects the schemas that one resource provider registers: a file name is looked up in the provider's own package
 * through the class loader it gives.
 */
public final class ResourceRegistrarImpl implements ResourceRegistrar {
  private final Class<?> myProvider;
  private final Map<String, URL> myResources;

  ResourceRegistrarImpl(Class<?> provider, Map<String, URL> resources) {
    myProvider = provider;
    myResources = resources;
  }

  public void addInternalResource(String resource, String version, String fileName, ClassLoader classLoader) {
    String path = myProvider.getPackageName().replace('.', '/') + "/" + fileName;
    URL url = classLoader.getResource(path);
    if (url == null) throw new IllegalStateException("no schema " + path + " for " + resource);
    myResources.put(ExternalResourceManager.key(resource, version), url);
  }
}
