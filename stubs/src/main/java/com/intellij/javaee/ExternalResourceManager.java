// Stand-in for the host's XML resource registry: com.intellij.javaee.ExternalResourceManager
package com.intellij.javaee;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** Schemas by namespace or location and version, from the registered standard resource providers. */
public final class ExternalResourceManager {
  private static final ExtensionPointName<StandardResourceProvider> EP_NAME = ExtensionPointName.create("com.intellij.standardResourceProvider");
  private static ExternalResourceManager ourInstance;
  private final Map<String, URL> myResources = new LinkedHashMap<>();

  private ExternalResourceManager() {
    for (StandardResourceProvider provider : EP_NAME.getExtensionList()) {
      provider.registerResources(new ResourceRegistrarImpl(provider.getClass(), myResources));
    }
  }

  public static synchronized ExternalResourceManager getInstance() {
    if (ourInstance == null) ourInstance = new ExternalResourceManager();
    return ourInstance;
  }

  /** The schema registered for the namespace or location with this version, else with no version; or null. */
  public URL getResourceLocation(String url, String version) {
    URL location = myResources.get(key(url, version));
    return location != null ? location : myResources.get(key(url, null));
  }

  static String key(String url, String version) {
    return version == null ? url : url + "#" + version;
  }
}
