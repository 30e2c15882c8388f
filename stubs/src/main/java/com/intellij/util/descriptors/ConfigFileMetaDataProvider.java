// Stand-in for the host's descriptor kinds of a facet: com.intellij.util.descriptors.ConfigFileMetaDataProvider
package com.intellij.util.descriptors;

public interface ConfigFileMetaDataProvider {
  ConfigFileMetaData[] getMetaData();
}
