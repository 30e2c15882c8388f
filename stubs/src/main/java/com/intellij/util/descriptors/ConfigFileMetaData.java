// Stand-in for the host's descriptor kinds: com.intellij.util.descriptors.ConfigFileMetaData
package com.intellij.util.descriptors;

/** A kind of descriptor: its title, file name, directory (relative to a source or resource root) and versions, newest last. */
public final class ConfigFileMetaData {
  private final String myTitle;
  private final String myFileName;
  private final String myDirectoryPath;
  private final ConfigFileVersion[] myVersions;

  public ConfigFileMetaData(String title, String fileName, String directoryPath, ConfigFileVersion... versions) {
    myTitle = title;
    myFileName = fileName;
    myDirectoryPath = directoryPath;
    myVersions = versions;
  }

  public String getTitle() {
    return myTitle;
  }

  public String getFileName() {
    return myFileName;
  }

  public String getDirectoryPath() {
    return myDirectoryPath;
  }

  public ConfigFileVersion getDefaultVersion() {
    return myVersions.length == 0 ? null : myVersions[myVersions.length - 1];
  }

  @Override
  public String toString() {
    return myTitle;
  }
}
