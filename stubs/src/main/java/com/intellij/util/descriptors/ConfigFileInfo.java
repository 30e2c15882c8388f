// Stand-in for the host's descriptor entries: com.intellij.util.descriptors.ConfigFileInfo
package com.intellij.util.descriptors;

import java.util.Objects;

/** A descriptor of a facet: its kind and the URL of its file. */
public final class ConfigFileInfo {
  private final ConfigFileMetaData myMetaData;
  private final String myUrl;

  public ConfigFileInfo(ConfigFileMetaData metaData, String url) {
    myMetaData = metaData;
    myUrl = url;
  }

  public ConfigFileMetaData getMetaData() {
    return myMetaData;
  }

  public String getUrl() {
    return myUrl;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ConfigFileInfo info && info.myMetaData == myMetaData && info.myUrl.equals(myUrl);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myMetaData, myUrl);
  }
}
