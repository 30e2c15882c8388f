// Stand-in for the host's descriptor listener adapter: com.intellij.util.descriptors.ConfigFileAdapter
package com.intellij.util.descriptors;

/** Tells every addition and removal of a descriptor as a change. */
public abstract class ConfigFileAdapter implements ConfigFileListener {
  protected void configChanged(ConfigFile configFile) {
  }

  @Override
  public void configFileAdded(ConfigFile configFile) {
    configChanged(configFile);
  }

  @Override
  public void configFileRemoved(ConfigFile configFile) {
    configChanged(configFile);
  }
}
