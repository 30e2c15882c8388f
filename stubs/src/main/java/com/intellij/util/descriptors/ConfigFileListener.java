// Stand-in for the host's descriptor listeners: com.intellij.util.descriptors.ConfigFileListener
package com.intellij.util.descriptors;

public interface ConfigFileListener {
  void configFileAdded(ConfigFile configFile);

  void configFileRemoved(ConfigFile configFile);
}
