// Stand-in for the host's descriptor list of a facet configuration: com.intellij.util.descriptors.ConfigFileInfoSet
package com.intellij.util.descriptors;

import java.util.ArrayList;
import java.util.List;

/** The descriptors a facet configuration lists; a change is told to the containers built over it. */
public final class ConfigFileInfoSet {
  private final ConfigFileMetaDataProvider myMetaDataProvider;
  private final List<ConfigFileInfo> myInfos = new ArrayList<>();
  final List<Runnable> myListeners = new ArrayList<>();

  public ConfigFileInfoSet(ConfigFileMetaDataProvider metaDataProvider) {
    myMetaDataProvider = metaDataProvider;
  }

  public ConfigFileMetaDataProvider getMetaDataProvider() {
    return myMetaDataProvider;
  }

  public synchronized List<ConfigFileInfo> getConfigFileInfos() {
    return List.copyOf(myInfos);
  }

  public void addConfigFile(ConfigFileInfo info) {
    synchronized (this) {
      if (myInfos.contains(info)) return;
      myInfos.add(info);
    }
    myListeners.forEach(Runnable::run);
  }

  public void addConfigFile(ConfigFileMetaData metaData, String url) {
    addConfigFile(new ConfigFileInfo(metaData, url));
  }

  /** Makes the file at the URL the only descriptor of its kind. */
  public void replaceConfigFile(ConfigFileMetaData metaData, String url) {
    synchronized (this) {
      myInfos.removeIf(info -> info.getMetaData() == metaData);
      myInfos.add(new ConfigFileInfo(metaData, url));
    }
    myListeners.forEach(Runnable::run);
  }
}
