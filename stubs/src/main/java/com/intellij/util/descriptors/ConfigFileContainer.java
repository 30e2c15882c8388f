// Stand-in for the host's descriptor containers: com.intellij.util.descriptors.ConfigFileContainer
package com.intellij.util.descriptors;

import com.intellij.openapi.Disposable;

import java.util.List;

public interface ConfigFileContainer extends Disposable {
  ConfigFile getConfigFile(ConfigFileMetaData metaData);

  List<ConfigFile> getConfigFiles();

  ConfigFileInfoSet getConfiguration();

  void addListener(ConfigFileListener listener);
}
